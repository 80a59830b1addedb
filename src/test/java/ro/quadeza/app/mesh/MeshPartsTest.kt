/*
 * Unit checks for three mesh building blocks: the bounded priority send queue, the packet log with
 * its capacity, sink and export, and the counters MeshState derives from its link and peer lists.
 */
package ro.quadeza.app.mesh

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ro.quadeza.app.protocol.Packet

class MeshPartsTest {
    /**
     * The packet type doubles as its id; ttl 7, from sender 1, marked as own.
     */
    private fun out(type: Int) = Outbound(Packet(type, type.toLong(), 1, 0, 7, 0, byteArrayOf()), own = true)

    @Test
    fun sendQueueServesByPriorityAndEvictsLowerLevels() {
        val q = SendQueue(capacity = 3)
        listOf(32, 99, 1).forEach { assertTrue(q.offer(out(it))) }
        assertTrue(q.offer(out(16))) // plin: scoate tipul 99, nivelul cel mai de jos
        assertFalse(q.offer(out(32))) // plin, nimic sub nivelul 3
        // Packets are served 1, 16, 32, whatever order they arrived in; 99 was evicted.
        assertEquals(listOf(1, 16, 32), List(3) { q.poll()!!.packet.type })
        assertNull(q.poll())
        assertEquals(0, q.size)
    }

    @Test
    fun packetLogKeepsCapacitySinksExportsAndClears() {
        val lines = mutableListOf<String>()
        // Capacity 2 keeps only the latest two entries, but the sink sees every line.
        val log = PacketLog(enabled = true, capacity = 2).apply { sink = { lines += it } }
        log.link(0, "#1", "unu")
        log.link(0, "#1", "doi")
        log.packet(0, LogKind.SENT, Packet(5, 255, 1, 0, 7, 0, byteArrayOf()), "#2", "trei")
        assertEquals(listOf("doi", "trei"), log.entries.value.map { it.note })
        // The id is printed as 16 zero-padded hex digits after type and before ttl.
        assertTrue(lines.last().endsWith(" SENT t=5 id=00000000000000ff ttl=7 #2 trei"))
        // The export holds only the retained entries, so it equals the sink's lines minus the
        // first.
        assertEquals(lines.drop(1).joinToString("\n"), log.exportText())
        log.clear()
        assertEquals("", log.exportText())

        val off = PacketLog(enabled = false).apply { sink = { lines += it } }
        off.link(0, "#1", "nimic")
        assertTrue(off.entries.value.isEmpty())
        // A disabled log keeps nothing and never calls its sink, so the count stays at 3.
        assertEquals(3, lines.size)
    }

    @Test
    fun readyLinksAndVisiblePeers() {
        val s = MeshState(
            links = listOf(
                LinkInfo(1, "a", true, 20),
                LinkInfo(2, "b", true, 20, peerId = 5),
                LinkInfo(3, "c", false, 20, peerId = 5, muted = true),
            ),
            seen = listOf(
                SeenPeer("x", 7, 0, -50, 0),
                SeenPeer("y", 7, 0, -50, 0),
                SeenPeer("z", null, 0, -50, 0),
                SeenPeer("w", null, 0, -50, 0),
            ),
        )
        // Only link 2 counts: link 1 has no peerId and link 3 is muted.
        assertEquals(1, s.readyLinks)
        // x and y share node 7 and count once; z and w have no node id and count separately, so 1
        // + 2 = 3.
        assertEquals(3, s.visiblePeers)
    }
}
