/*
 * Splits an encoded Packet into link frames of at most maxFrame bytes and rebuilds packets from
 * them on the receiving side. encode puts a kind byte first. A packet that fits goes as one whole
 * frame; a larger one goes as numbered fragments that share one fragId. A Reassembler belongs to
 * one link and must see each fragment series in order, starting at index 0. It keeps the pieces
 * between calls and returns a Frame only when a whole frame or the final fragment arrives.
 */
package ro.quadeza.app.protocol

/**
 * Cadrele de pe o legatura: `0 ‖ pachet` cand pachetul incape intreg, altfel fragmente
 * `1 ‖ fragId ‖ index ‖ count ‖ bucata`, fiecare de cel mult maxFrame octeti.
 */
internal object FrameCodec {
    private const val WHOLE = 0
    private const val PART = 1
    private const val PART_HEADER = 4

    fun encode(packet: Packet, maxFrame: Int, fragId: Int): List<ByteArray> {
        val bytes = packet.encode()
        if (bytes.size + 1 <= maxFrame) return listOf(WireWriter().u8(WHOLE).bytes(bytes).toByteArray())
        // Each fragment carries maxFrame minus the 4 header bytes; e.g. maxFrame 20 gives chunk
        // 16, so a 40-byte packet needs count 3 and the last fragment holds 8 bytes.
        val chunk = maxFrame - PART_HEADER
        val count = (bytes.size + chunk - 1) / chunk
        require(chunk > 0 && count <= 255) { "packet too large for frame size $maxFrame" }
        return (0 until count).map { i ->
            WireWriter().u8(PART).u8(fragId and 0xFF).u8(i).u8(count)
                .bytes(bytes.copyOfRange(i * chunk, minOf(bytes.size, (i + 1) * chunk)))
                .toByteArray()
        }
    }

    /** Reface pachetele din cadrele unei singure legaturi, in ordinea sosirii. */
    class Reassembler {
        private var info: FragmentInfo? = null
        private val parts = mutableListOf<ByteArray>()

        /**
         * Un cadru intreg sau ultimul fragment da [Frame]; un fragment din mijloc da null.
         * Un cadru stricat arunca [MalformedException] si uita fragmentele incepute.
         */
        fun accept(frame: ByteArray): Frame? {
            val r = WireReader(frame)
            try {
                when (r.u8()) {
                    WHOLE -> return Frame(Packet.decode(r.rest()), null)
                    PART -> {
                        val f = FragmentInfo(r.u8(), r.u8(), r.u8())
                        val prev = info
                        if (f.count == 0 || f.index >= f.count) throw MalformedException("bad fragment")
                        // Index 0 always opens a new series and silently drops any unfinished one;
                        // any other index must directly follow the previous fragment with the same
                        // fragId and count.
                        if (f.index == 0) parts.clear()
                        else if (prev == null || prev.fragId != f.fragId || prev.index != f.index - 1 ||
                            prev.count != f.count
                        ) throw MalformedException("fragment out of order")
                        info = f
                        parts.add(r.rest())
                        if (f.index < f.count - 1) return null
                        val whole = parts.fold(ByteArray(0)) { acc, p -> acc + p }
                        reset()
                        // Reassembled frames carry their FragmentInfo; whole frames carry null.
                        return Frame(Packet.decode(whole), f)
                    }
                    else -> throw MalformedException("unknown frame kind")
                }
            } catch (e: MalformedException) {
                // Any MalformedException, including one from Packet.decode, discards the partial
                // series before it is rethrown.
                reset()
                throw e
            }
        }

        private fun reset() {
            info = null
            parts.clear()
        }
    }
}
