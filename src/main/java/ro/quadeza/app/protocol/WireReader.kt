/*
 * Reads fields one after another from a byte array through one shared position, so the calls must
 * mirror the order the writer used.
 */
package ro.quadeza.app.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/** Citeste campuri big-endian; intrarea scurta arunca [MalformedException]. */
internal class WireReader(bytes: ByteArray) {
    private val buf = ByteBuffer.wrap(bytes)

    /**
     * Turns a read past the end into MalformedException, the single error type that protocol
     * callers catch.
     */
    private inline fun <T> read(block: () -> T): T = try {
        block()
    } catch (_: BufferUnderflowException) {
        throw MalformedException("short input")
    }

    /**
     * Masks the signed byte to the range 0..255.
     */
    fun u8(): Int = read { buf.get().toInt() and 0xFF }

    fun u32(): Int = read { buf.getInt() }

    fun i64(): Long = read { buf.getLong() }

    fun bytes(n: Int): ByteArray = read { ByteArray(n).also { buf.get(it) } }

    fun string(len: Int, max: Int): String {
        // The length is checked before any bytes are read or decoded.
        if (len > max) throw MalformedException("string too long")
        return String(bytes(len), Charsets.UTF_8)
    }

    /** Restul octetilor. */
    fun rest(): ByteArray = bytes(buf.remaining())

    fun expectEnd() {
        if (buf.hasRemaining()) throw MalformedException("trailing bytes")
    }
}
