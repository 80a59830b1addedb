/*
 * Holds one mesh packet and its byte form: encode writes a fixed header and then the payload, and
 * decode reads the same fields back in that order, taking everything after the header as payload.
 */
package ro.quadeza.app.protocol

/**
 * Un pachet al mesh-ului. [destination] 0 inseamna toata lumea; [hops] numara retransmisiile
 * (0 = direct de la expeditor).
 */
class Packet(
    val type: Int,
    val id: Long,
    val sender: Long,
    val destination: Long,
    val ttl: Int,
    val hops: Int,
    val payload: ByteArray,
) {
    /** Copia trimisa mai departe: ttl scade, hop-urile cresc. */
    fun relayed() = Packet(type, id, sender, destination, ttl - 1, hops + 1, payload)

    fun encode(): ByteArray = WireWriter().u8(type).i64(id).i64(sender).i64(destination)
        .u8(ttl).u8(hops).bytes(payload).toByteArray()

    companion object {
        const val BROADCAST = 0L
        // Matches the layout in encode: 1 type + 8 id + 8 sender + 8 destination + 1 ttl + 1 hops
        // = 27 bytes.
        const val HEADER_SIZE = 27

        /** Arunca [MalformedException] pe un antet incomplet. */
        internal fun decode(bytes: ByteArray): Packet {
            val r = WireReader(bytes)
            return Packet(r.u8(), r.i64(), r.i64(), r.i64(), r.u8(), r.u8(), r.rest())
        }
    }
}
