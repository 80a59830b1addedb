/*
 * Round-trip and rejection checks for the wire codecs: Hello, IncidentCancel and its token hash,
 * the incident report payload, and the packet frames with their reassembly.
 */
package ro.quadeza.app.protocol

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import ro.quadeza.app.core.utf8
import ro.quadeza.app.crypto.sha256

class CodecsTest {
    @Test
    fun hello() {
        val h = Hello.decode(Hello(1, 42L, NodeFlags.STAFF, "Ana").encode())!!
        assertEquals(listOf(1, 42L, NodeFlags.STAFF, "Ana"), listOf(h.version, h.nodeId, h.flags, h.nickname))
        // An empty nickname decodes as null.
        assertNull(Hello.decode(Hello(1, 42L, 0, "").encode())!!.nickname)
        // Node id 0, a trailing byte and a cut to 12 bytes all decode to null; a 25-character
        // nickname throws on encode.
        assertNull(Hello.decode(Hello(1, 0L, 0, null).encode()))
        assertNull(Hello.decode(Hello(1, 42L, 0, null).encode() + 0))
        assertNull(Hello.decode(Hello(1, 42L, 0, "Ana").encode().copyOf(12)))
        assertThrows(IllegalArgumentException::class.java) { Hello(1, 42L, 0, "x".repeat(25)).encode() }
    }

    @Test
    fun incidentCancel() {
        val id = ByteArray(16) { 1 }
        val token = ByteArray(16) { 2 }
        // 16-byte id plus 16-byte token; one byte short or one byte over decodes to null.
        val bytes = IncidentCancel(id, token).encode()
        assertEquals(IncidentCancel.SIZE, bytes.size)
        val c = IncidentCancel.decode(bytes)!!
        assertArrayEquals(id, c.incidentId)
        assertArrayEquals(token, c.token)
        assertNull(IncidentCancel.decode(bytes.copyOf(31)))
        assertNull(IncidentCancel.decode(bytes + 0))
        val hash = IncidentCancel.hash(token)
        assertEquals(IncidentCancel.HASH_SIZE, hash.size)
        // The hash is the first 16 bytes of SHA-256 over the "SP-CANCEL-v1" prefix followed by the
        // token, so it differs from hashing the token alone.
        assertArrayEquals(("SP-CANCEL-v1".utf8() + token).sha256().copyOf(16), hash)
        assertFalse(hash.contentEquals(token.sha256().copyOf(16)))
    }

    @Test
    fun incidentReport() {
        val id = ByteArray(16) { 7 }
        // A 16-byte id plus 49 sealed bytes make 65 bytes; cutting it to 64 makes it malformed.
        val payload = IncidentReportCodec.encode(id, ByteArray(49) { 3 })
        assertTrue(IncidentReportCodec.isWellFormed(payload))
        assertFalse(IncidentReportCodec.isWellFormed(payload.copyOf(64)))
        assertArrayEquals(id, IncidentReportCodec.incidentId(payload))
        assertArrayEquals(ByteArray(49) { 3 }, IncidentReportCodec.sealed(payload))
    }

    @Test
    fun packetsAndFrames() {
        val p = Packet(127, -5L, 11L, 0L, 7, 2, ByteArray(300) { it.toByte() })
        val rx = FrameCodec.Reassembler()
        // With 512-byte frames the 300-byte payload fits in one frame, so no fragment info comes
        // back.
        val whole = FrameCodec.encode(p, 512, 0).single()
        val w = rx.accept(whole)!!
        assertNull(w.fragment)
        val back = w.packet
        assertEquals(listOf<Any>(127, -5L, 11L, 0L, 7, 2), listOf(back.type, back.id, back.sender, back.destination, back.ttl, back.hops))
        assertArrayEquals(p.payload, back.payload)

        val parts = FrameCodec.encode(p, 20, 9)
        assertTrue(parts.size > 1 && parts.all { it.size <= 20 })
        // Every fragment before the last returns null while the reassembler collects it.
        parts.dropLast(1).forEach { assertNull(rx.accept(it)) }
        val f = rx.accept(parts.last())!!
        assertEquals(parts.size, f.fragment!!.count)
        assertArrayEquals(p.payload, f.packet.payload)

        // A middle fragment with no reassembly in progress, a 3-byte frame, a frame with an extra
        // leading byte and a header one byte short all throw MalformedException.
        assertThrows(MalformedException::class.java) { rx.accept(parts[1]) }
        assertThrows(MalformedException::class.java) { rx.accept(byteArrayOf(0, 1, 2)) }
        assertThrows(MalformedException::class.java) { rx.accept(byteArrayOf(9) + whole) }
        assertThrows(MalformedException::class.java) { Packet.decode(ByteArray(Packet.HEADER_SIZE - 1)) }
    }
}
