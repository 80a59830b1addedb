/*
 * Builds a byte array by chaining calls that each return the same writer; toByteArray copies what
 * has been written so far.
 */
package ro.quadeza.app.protocol

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** Scrie campuri big-endian, in lant. */
internal class WireWriter {
    private val bytes = ByteArrayOutputStream()
    private val out = DataOutputStream(bytes)

    /**
     * writeByte keeps only the low 8 bits of v.
     */
    fun u8(v: Int) = apply { out.writeByte(v) }

    fun u32(v: Int) = apply { out.writeInt(v) }

    fun i64(v: Long) = apply { out.writeLong(v) }

    fun bytes(v: ByteArray) = apply { out.write(v) }

    fun toByteArray(): ByteArray = bytes.toByteArray()
}
