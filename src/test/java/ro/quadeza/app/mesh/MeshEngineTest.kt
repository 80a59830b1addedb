/*
 * Runs several MeshEngine instances over the stub Air radios on one shared default-dispatcher
 * scope and waits on their state flows. The tests cover relaying, drops and the ttl limit of
 * broadcasts, unicast with and without a route, muting a second link to the same peer, hellos
 * queued behind a slow radio, held reports handed to later neighbours, and how battery and flags
 * map to radio power modes.
 */
package ro.quadeza.app.mesh

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ro.quadeza.app.core.Clock
import ro.quadeza.app.protocol.FrameCodec
import ro.quadeza.app.protocol.NodeFlags
import ro.quadeza.app.protocol.Packet
import ro.quadeza.app.stubs.Air
import java.util.concurrent.CopyOnWriteArrayList

class MeshEngineTest {
    /**
     * Shared by every engine and collector in a test and cancelled after it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private val air = Air()

    @After
    fun tearDown() = scope.cancel()

    /**
     * Binds one radio address from the shared Air to an engine and keeps every MeshEvent it emits.
     */
    private inner class Node(address: String, id: Long) {
        val radio = air.radio(address)
        val mesh = MeshEngine(radio, id, PacketLog(enabled = true), Clock(), scope)
        val got = CopyOnWriteArrayList<MeshEvent>()
        val st get() = mesh.state.value
        val packets get() = got.filterIsInstance<MeshEvent.Received>().map { it.packet }

        init {
            // UNDISPATCHED runs the collector up to its first suspension right here, so it is
            // subscribed before start() and catches the earliest events.
            scope.launch(start = CoroutineStart.UNDISPATCHED) { mesh.events.collect { got += it } }
            mesh.start()
        }
    }

    /**
     * Polls every 5 ms for up to 5 s of wall time.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!what()) {
            assertTrue("timeout", System.currentTimeMillis() < end)
            Thread.sleep(5)
        }
    }

    /** A–B–C in linie, A si C in afara razei. */
    private fun line(): List<Node> {
        air.link("A", "B")
        air.link("B", "C")
        val nodes = listOf(Node("A", 1), Node("B", 2), Node("C", 3))
        until { nodes.map { it.st.readyLinks } == listOf(1, 2, 1) }
        return nodes
    }

    @Test
    fun broadcastRelaysDropsDuplicatesAndStopsAtTtl0() {
        val (a, b, c) = line()
        a.mesh.broadcast(5, byteArrayOf(1))
        until { c.packets.isNotEmpty() && b.st.relayed == 1L && a.got.any { it is MeshEvent.Sent } }
        // C gets A's packet after one relay, so hops 1; B, one hop from A, sees hops 0.
        assertEquals(listOf(1L to 1), c.packets.map { it.sender to it.hops })
        assertEquals(0, b.packets.single().hops)
        assertEquals(1L, a.st.sent)

        // X, un radio fara motor: acelasi pachet de doua ori, unul "de la B", un cadru stricat, ttl 0.
        air.link("X", "B")
        val x = air.radio("X")
        x.connect("B")
        // The stub connect puts LinkUp on X's own event channel straight away, so tryReceive finds
        // it without waiting.
        val link = (x.events.tryReceive().getOrNull() as RadioEvent.LinkUp).link
        fun send(p: Packet) = runBlocking { FrameCodec.encode(p, 20, 0).forEach { x.send(link, it) } }
        val ttl0 = Packet(9, 77, 99, 0, 0, 0, byteArrayOf())
        send(ttl0)
        send(ttl0)
        // Id 78 claims sender 2, which is B's own id.
        send(Packet(9, 78, 2, 0, 3, 0, byteArrayOf()))
        // A single byte is not a valid frame.
        runBlocking { x.send(link, byteArrayOf(7)) }
        // ttl 1 lets 79 go one hop further to C, unlike 77 with ttl 0.
        send(Packet(9, 79, 99, 0, 1, 0, byteArrayOf()))
        until { c.packets.any { it.id == 79L } }
        // B delivers 77 once and 79; 78 never reaches it.
        assertEquals(listOf(77L, 79L), b.packets.filter { it.type == 9 }.map { it.id })
        assertEquals(listOf(79L), c.packets.filter { it.type == 9 }.map { it.id })
        // B drops three: the repeated 77, the 78 carrying its own id and the broken frame.
        assertEquals(3L, b.st.dropped)
        assertEquals(0L, a.st.dropped + c.st.dropped)
    }

    @Test
    fun unicastGoesDirectFloodsOrNeedsRoute() {
        val (a, b, c) = line()
        // B is A's direct neighbour, so routeOnly still succeeds.
        assertTrue(a.mesh.unicast(6, 2, byteArrayOf(1), routeOnly = true))
        val big = ByteArray(300) { it.toByte() }
        assertTrue(a.mesh.unicast(6, 3, big, routeOnly = false))
        // To C, routeOnly is refused, while the same payload without it is accepted and flooded.
        assertFalse(a.mesh.unicast(6, 3, big, routeOnly = true))
        until { c.packets.isNotEmpty() }
        // The 300-byte payload crosses 20-byte-frame links and arrives whole at C after one relay.
        assertArrayEquals(big, c.packets.single().payload)
        assertEquals(1, c.packets.single().hops)
        // The flood to C passes through B without being delivered there; B only receives the
        // packet addressed to it.
        assertEquals(listOf(2L), b.packets.map { it.destination })
        // Both accepted unicasts count as sent.
        until { a.st.sent == 2L }
    }

    @Test
    fun twinLinkIsMutedAndLinkDownUnlinks() {
        air.link("A", "B")
        val a = Node("A", 1)
        Node("B", 2)
        until { a.st.readyLinks == 1 }
        // A second link to the same peer: both appear in links, but only one counts as ready.
        a.radio.connect("B")
        until { a.st.links.count { it.peerId == 2L } >= 2 }
        assertEquals(1, a.st.readyLinks)
        val first = a.st.links.single { it.peerId == 2L && !it.muted }.link
        // Dropping the active twin leaves the muted one ready and raises no PeerUnlinked.
        a.radio.disconnect(first)
        until { a.st.links.none { it.link == first } && a.st.readyLinks == 1 }
        assertTrue(a.got.none { it is MeshEvent.PeerUnlinked })
        // Removing the last link to B raises PeerUnlinked exactly once, and PeerLinked was raised
        // only once in total.
        air.unlink("A", "B")
        until { a.st.links.isEmpty() && a.got.any { it is MeshEvent.PeerUnlinked } }
        assertEquals(1, a.got.count { it is MeshEvent.PeerLinked })
        assertEquals(1, a.got.count { it is MeshEvent.PeerUnlinked })
    }

    @Test
    fun helloGoesOutOnLinkMutedBeforeItLeft() {
        // Trimiterile lui A asteapta: hello-urile lui stau in coada cat B deschide a doua legatura.
        val gate = CompletableDeferred<Unit>()
        val raw = air.radio("A")
        // Delegates everything to raw, but each send waits until gate completes.
        val slow = object : Radio by raw {
            override suspend fun send(link: Int, frame: ByteArray) = gate.await().let { raw.send(link, frame) }
        }
        val a = MeshEngine(slow, 1, PacketLog(enabled = true), Clock(), scope).apply { start() }
        val b = Node("B", 2)
        air.link("A", "B")
        raw.connect("B")
        until { a.state.value.readyLinks == 1 }
        // B opens a second link, so A now holds two links to peer 2 and mutes one.
        b.radio.connect("A")
        until { a.state.value.links.count { it.muted } == 1 }
        gate.complete(Unit)
        // Once released, A's queued hellos still go out on the muted link, so B identifies both
        // links as peer 1.
        until { b.st.links.size == 2 && b.st.links.all { it.peerId == 1L } }
    }

    @Test
    fun reportIsHeldAndSentOnLaterLink() {
        air.link("A", "B")
        val a = Node("A", 1)
        val b = Node("B", 2)
        until { b.st.readyLinks == 1 }
        // Type 16 is kept in the report cache on sender and receiver.
        a.mesh.broadcast(16, byteArrayOf(4))
        until { b.st.cachedReports == 1 }
        assertEquals(1, a.st.cachedReports)
        air.link("B", "C")
        val c = Node("C", 3)
        // C joins only after the broadcast, yet receives it with sender 1 and caches it too.
        until { c.packets.isNotEmpty() && c.st.cachedReports == 1 }
        assertEquals(listOf(16 to 1L), c.packets.map { it.type to it.sender })
    }

    @Test
    fun powerModesReachRadio() {
        val a = Node("A", 1)
        // The pair reads as first and second member; both start as BALANCED with flags
        // ACCEPTS_CONNECTIONS.
        assertEquals(PowerMode.BALANCED to PowerMode.BALANCED, a.radio.power)
        assertEquals(NodeFlags.ACCEPTS_CONNECTIONS, a.radio.flags)
        // Battery 19 while not charging drops both to LOW_POWER.
        a.mesh.setBattery(19, false)
        assertEquals(PowerMode.LOW_POWER to PowerMode.LOW_POWER, a.radio.power)
        a.mesh.setFlags(NodeFlags.PENDING_INCIDENT)
        // PENDING_INCIDENT raises only the second member to LOW_LATENCY, and the radio receives
        // the new flags.
        assertEquals(PowerMode.LOW_POWER to PowerMode.LOW_LATENCY, a.radio.power)
        assertEquals(NodeFlags.PENDING_INCIDENT, a.radio.flags)
        // Charging at 19, or battery 20 without charging, puts the first member back to BALANCED.
        a.mesh.setBattery(19, true)
        assertEquals(PowerMode.BALANCED to PowerMode.LOW_LATENCY, a.radio.power)
        a.mesh.setBattery(20, false)
        assertEquals(PowerMode.BALANCED to PowerMode.LOW_LATENCY, a.radio.power)
    }
}
