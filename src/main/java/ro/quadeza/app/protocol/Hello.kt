package ro.quadeza.app.protocol

import ro.quadeza.app.core.utf8

/**
 * Hello payload: protocol version, node id, flags and an optional nickname of at most 24 bytes.
 * Decoding rejects a zero node id.
 */
class Hello(val version: Int, val nodeId: Long, val flags: Int, val nickname: String?) {
    fun encode(): ByteArray {
        val nick = nickname?.utf8() ?: ByteArray(0)
        // Must match the cap in decode; an oversized nickname throws rather than being truncated.
        require(nick.size <= Limits.NICK_BYTES)
        return WireWriter().u8(version).i64(nodeId).u8(flags).u8(nick.size).bytes(nick).toByteArray()
    }

    companion object {
        fun decode(payload: ByteArray): Hello? = try {
            val r = WireReader(payload)
            val v = r.u8(); val id = r.i64(); val f = r.u8()
            val n = r.string(r.u8(), Limits.NICK_BYTES)
            // Trailing bytes make the payload malformed.
            r.expectEnd()
            if (id == 0L) throw MalformedException("anonymous hello")
            // An empty nickname becomes null, so "" and null encode identically.
            Hello(v, id, f, n.ifEmpty { null })
        } catch (_: MalformedException) {
            null
        }
    }
}
