/*
 * Runs the mesh protocol over a Radio. Radio events enter onRadio, which tracks links in the
 * published MeshState, sends a hello on each new link and rebuilds frames into packets for
 * onPacket. onPacket drops own and already seen packets, delivers broadcasts and packets for this
 * node, and queues a relayed copy of the rest. Every outgoing packet, own or relayed, goes through
 * the SendQueue; sendNext picks its links with targets, fragments it to each link's maxFrame and
 * writes outside the lock, because radio.send suspends. Report packets are also kept in a bounded
 * list and sent again to each newly named peer, and battery, charging and flags are turned into
 * power modes that reach the radio only when they change.
 */
package ro.quadeza.app.mesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ro.quadeza.app.core.Clock
import ro.quadeza.app.core.shortHex
import ro.quadeza.app.protocol.FrameCodec
import ro.quadeza.app.protocol.Hello
import ro.quadeza.app.protocol.MalformedException
import ro.quadeza.app.protocol.NodeFlags
import ro.quadeza.app.protocol.Packet
import kotlin.random.Random

/**
 * Motorul mesh-ului: hello pe fiecare legatura noua, difuzare si unicast cu ttl si hop-uri,
 * retransmitere, aruncarea duplicatelor, fragmente pe legaturi mici, rapoarte pastrate pentru
 * legaturile care vin mai tarziu si modurile de putere ale radioului.
 *
 * Starea motorului se schimba doar sub [lock], fara suspendari inauntru; bucla radioului si bucla
 * de trimitere ruleaza pe [scope].
 */
class MeshEngine(
    private val radio: Radio,
    val nodeId: Long,
    private val log: PacketLog,
    private val clock: Clock,
    private val scope: CoroutineScope,
) {
    /**
     * tryEmit never suspends; when collectors fall more than 64 events behind, further events are
     * lost instead of blocking the lock holder.
     */
    private val _events = MutableSharedFlow<MeshEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<MeshEvent> = _events

    private val _state = MutableStateFlow(MeshState())
    val state: StateFlow<MeshState> = _state

    /**
     * Guards the fields below and every state write; synchronized blocks cannot suspend, so no
     * suspension happens while it is held.
     */
    private val lock = Any()
    private val queue = SendQueue()

    /** Legatura unica pe care merge un pachet din coada (hello, rapoarte pentru o legatura noua). */
    private val only = HashMap<Outbound, Int>()
    /**
     * One per link, created on LinkUp and removed on LinkDown; a frame for an unknown link returns
     * before getValue.
     */
    private val reassemblers = HashMap<Int, FrameCodec.Reassembler>()

    /** Pachete vazute, (expeditor, id) -> nodul de la care au venit; cele mai vechi ies primele. */
    private val seen = object : LinkedHashMap<Pair<Long, Long>, Long>() {
        // Once more than 4096 keys are stored, each insert removes the oldest, so a very old
        // (sender, id) can be accepted again.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Pair<Long, Long>, Long>) =
            size > SEEN_MAX
    }

    /** Rapoartele pastrate, gata de trimis pe legaturile noi. */
    private val reports = ArrayDeque<Packet>()

    /** Adresele la care asteptam o conectare. */
    private val pending = HashSet<String>()
    /**
     * Starts with ACCEPTS_CONNECTIONS, the flag peers check before connecting to this node.
     */
    private var flags = NodeFlags.ACCEPTS_CONNECTIONS
    private var battery = 100
    private var charging = false
    /**
     * Null until the first applyPower, so that call always reaches the radio.
     */
    private var modes: Pair<PowerMode, PowerMode>? = null
    /**
     * Taken under the lock, one value per target link of each packet.
     */
    private var fragId = 0

    /** Porneste bucla radioului si bucla de trimitere, anunta steagurile si modurile de putere. */
    fun start() {
        // Flags and power are pushed under the lock, so a concurrent setFlags or setBattery cannot
        // interleave.
        synchronized(lock) {
            radio.setAdvertisedFlags(flags)
            applyPower()
        }
        // The radio loop handles events one at a time in arrival order; the send loop runs until
        // scope is cancelled.
        scope.launch { for (e in radio.events) onRadio(e) }
        scope.launch { while (true) sendNext() }
    }

    fun broadcast(type: Int, payload: ByteArray) {
        // Broadcasts start with DEFAULT_TTL 7 and 0 hops.
        originate(Packet(type, newId(), nodeId, Packet.BROADCAST, DEFAULT_TTL, 0, payload))
    }

    /**
     * Trimite catre [to] pe legatura directa, daca exista, altfel prin inundare; cu [routeOnly] si
     * fara legatura directa nu trimite nimic. Intoarce daca pachetul a intrat in coada.
     */
    fun unicast(type: Int, to: Long, payload: ByteArray, routeOnly: Boolean): Boolean = synchronized(lock) {
        // Example: with routeOnly and no named, unmuted link whose peer is to, nothing is queued
        // and false is returned.
        if (routeOnly && ready().none { it.peerId == to }) return false
        originate(Packet(type, newId(), nodeId, to, DEFAULT_TTL, 0, payload))
    }

    fun setFlags(flags: Int) {
        synchronized(lock) {
            this.flags = flags
            radio.setAdvertisedFlags(flags)
            applyPower()
        }
    }

    fun setBattery(percent: Int, charging: Boolean) {
        synchronized(lock) {
            battery = percent
            this.charging = charging
            applyPower()
        }
    }

    private fun applyPower() {
        // A pending incident is passed to the policy as its own argument, and boost is always
        // false here.
        val m = PowerPolicy.modes(battery, charging, flags and NodeFlags.PENDING_INCIDENT != 0, boost = false)
        // Pair equality lets repeated battery broadcasts with the same result skip the radio call.
        if (m == modes) return
        modes = m
        radio.setPowerMode(m.first, m.second)
    }

    private fun originate(p: Packet): Boolean = synchronized(lock) {
        // Own reports are held before queueing, so new peers get them even if offer returns false.
        if (p.type == REPORT) hold(p)
        queue.offer(Outbound(p, own = true))
    }

    private fun hold(p: Packet) {
        reports.addLast(p)
        // Keeps the newest 64; the 65th report pushes out the oldest.
        if (reports.size > REPORTS_MAX) reports.removeFirst()
        edit { copy(cachedReports = reports.size) }
    }

    private fun onRadio(e: RadioEvent): Unit = synchronized(lock) {
        val now = clock.wallMs()
        when (e) {
            is RadioEvent.Status -> edit { copy(radio = e.status) }
            is RadioEvent.PeerSeen -> {
                val peer = SeenPeer(e.address, e.prefix, e.flags, e.rssi, now)
                // Keeps one entry per address, with the newest result at the end.
                edit { copy(seen = seen.filter { it.address != e.address } + peer) }
                // Connects only to peers that accept connections and have no link yet; pending.add
                // returns false for an address already being dialled, so repeated scan results do
                // not start repeated connects.
                if (e.flags and NodeFlags.ACCEPTS_CONNECTIONS != 0 &&
                    links().none { it.address == e.address } && pending.add(e.address)
                ) radio.connect(e.address)
            }
            is RadioEvent.ConnectFailed -> {
                pending.remove(e.address)
                log.link(now, e.address, "conectare esuata")
            }
            is RadioEvent.LinkUp -> {
                // pending is cleared on either outcome, so the address can be dialled again later.
                pending.remove(e.address)
                val info = LinkInfo(e.link, e.address, e.outgoing, e.maxFrame)
                edit { copy(links = links + info) }
                reassemblers[e.link] = FrameCodec.Reassembler()
                log.link(now, info.label(), "legatura deschisa (${if (e.outgoing) "iesire" else "intrare"})")
                // The hello goes only to this link with ttl 0, before the peer is known.
                val hello = Hello(1, nodeId, flags, null).encode()
                sendOn(e.link, Packet(HELLO, newId(), nodeId, Packet.BROADCAST, 0, 0, hello))
            }
            is RadioEvent.LinkDown -> {
                // LinkDown for an unknown link id is ignored.
                val gone = links().find { it.link == e.link } ?: return
                reassemblers.remove(e.link)
                edit { copy(links = links - gone) }
                log.link(now, gone.label(), "legatura inchisa")
                // Closing an unnamed link or a muted twin produces no peer event.
                if (gone.peerId == 0L || gone.muted) return
                // If another link to the same peer remains, it is unmuted and carries the traffic;
                // the peer counts as unlinked only when its last link closes.
                val twin = links().find { it.peerId == gone.peerId }
                if (twin != null) setLink(twin.copy(muted = false))
                else _events.tryEmit(MeshEvent.PeerUnlinked(gone.peerId))
            }
            is RadioEvent.Frame -> {
                val link = links().find { it.link == e.link } ?: return
                val frame = try {
                    // Fragments build up per link; accept returns null until a packet is complete.
                    reassemblers.getValue(e.link).accept(e.bytes)
                } catch (x: MalformedException) {
                    edit { copy(dropped = dropped + 1) }
                    log.link(now, link.label(), "cadru stricat: ${x.message}")
                    return
                }
                if (frame != null) onPacket(link, frame.packet, now)
            }
        }
    }

    private fun onPacket(link: LinkInfo, p: Packet, now: Long) {
        if (p.type == HELLO) return onHello(link, p, now)
        val key = p.sender to p.id
        // Own packets come back through the flood, and they are dropped along with duplicates.
        if (p.sender == nodeId || key in seen) {
            edit { copy(dropped = dropped + 1) }
            log.packet(now, LogKind.DROPPED, p, link.label(), if (p.sender == nodeId) "propriu" else "duplicat")
            return
        }
        // Records the peer the packet came from, so targets() does not relay it back there; 0 for
        // an unnamed link.
        seen[key] = link.peerId
        // A broadcast is both delivered and relayed, a packet for this node is only delivered, and
        // any other packet is only relayed.
        if (p.destination == Packet.BROADCAST || p.destination == nodeId) {
            edit { copy(received = received + 1) }
            log.packet(now, LogKind.RECEIVED, p, link.label(), "hop-uri ${p.hops}")
            _events.tryEmit(MeshEvent.Received(p, link.peerId))
        }
        if (p.destination != nodeId && p.ttl > 0) {
            val r = p.relayed()
            // Relayed reports are held too, so they reach peers that connect later.
            if (r.type == REPORT) hold(r)
            queue.offer(Outbound(r, own = false))
        }
    }

    private fun onHello(link: LinkInfo, p: Packet, now: Long) {
        val hello = Hello.decode(p.payload)
        if (hello == null) {
            edit { copy(dropped = dropped + 1) }
            log.packet(now, LogKind.DROPPED, p, link.label(), "hello stricat")
            return
        }
        // A link is named only once, and a hello that carries this node's own id is ignored.
        if (link.peerId != 0L || hello.nodeId == nodeId) return
        // A second link to a peer that already has one is muted, so that peer receives each packet
        // once.
        val twin = ready().any { it.peerId == hello.nodeId }
        val named = link.copy(peerId = hello.nodeId, muted = twin)
        setLink(named)
        log.link(now, named.label(), if (twin) "hello, legatura dubla (muta)" else "hello")
        if (twin) return
        _events.tryEmit(MeshEvent.PeerLinked(hello.nodeId))
        // Held reports are sent only on this link, oldest first.
        reports.forEach { sendOn(link.link, it) }
    }

    /** Pune in coada un pachet care merge doar pe [link]. */
    private fun sendOn(link: Int, p: Packet) {
        val o = Outbound(p, own = p.sender == nodeId)
        // The link is pinned only when the queue accepted the packet.
        if (queue.offer(o)) only[o] = link
    }

    /** Ia urmatorul pachet din coada si il scrie, fragmentat, pe legaturile lui. */
    private suspend fun sendNext() {
        queue.awaitItem()
        val (o, targets) = synchronized(lock) {
            // A null poll just ends this round.
            val o = queue.poll() ?: return
            // Fragment ids are drawn under the lock, one per target link.
            o to targets(o).map { it to fragId++ }
        }
        val p = o.packet
        // Sending happens outside the lock. A link counts as done only if every fragment was
        // accepted, and all stops at the first failure.
        val done = targets.filter { (l, id) -> FrameCodec.encode(p, l.maxFrame, id).all { radio.send(l.link, it) } }
        // Hellos, and packets that reached no link, are neither counted nor logged.
        if (done.isEmpty() || p.type == HELLO) return
        synchronized(lock) {
            val labels = done.joinToString(",") { it.first.label() }
            if (o.own) {
                edit { copy(sent = sent + 1) }
                log.packet(clock.wallMs(), LogKind.SENT, p, labels)
                _events.tryEmit(MeshEvent.Sent(p.id))
            } else {
                edit { copy(relayed = relayed + 1) }
                log.packet(clock.wallMs(), LogKind.RELAYED, p, labels, "hop-uri ${p.hops}")
            }
        }
    }

    /**
     * Legaturile unui pachet: cea fixata la punerea in coada (si muta, pentru hello-ul ei), altfel
     * cea directa catre destinatie, altfel toate legaturile gata, fara nodul de la care a venit.
     */
    private fun targets(o: Outbound): List<LinkInfo> {
        // A pinned packet goes to its link even when that link is muted or unnamed, which is how
        // hellos reach new links.
        only.remove(o)?.let { l -> return links().filter { it.link == l } }
        val p = o.packet
        // A named, unmuted link straight to the destination takes precedence, for relays as well.
        ready().find { it.peerId == p.destination }?.let { return listOf(it) }
        // A relay skips the peer it came from; own packets use 0, which no ready link has, so
        // nothing is excluded.
        val from = if (o.own) 0L else seen[p.sender to p.id]
        return ready().filter { it.peerId != from }
    }

    private fun links() = _state.value.links

    /**
     * Ready means named by a hello and not muted.
     */
    private fun ready() = links().filter { it.peerId != 0L && !it.muted }

    private fun setLink(info: LinkInfo) = edit { copy(links = links.map { if (it.link == info.link) info else it }) }

    /**
     * Each change replaces the whole MeshState so StateFlow collectors see a new value; callers
     * hold the lock.
     */
    private inline fun edit(change: MeshState.() -> MeshState) {
        _state.value = _state.value.change()
    }

    private fun LinkInfo.label() = if (peerId != 0L) "#$link ${peerId.shortHex()}" else "#$link $address"

    private fun newId() = generateSequence { Random.nextLong() }.first { it != 0L }

    companion object {
        private const val HELLO = 1
        private const val REPORT = 16
        private const val DEFAULT_TTL = 7
        private const val SEEN_MAX = 4096
        private const val REPORTS_MAX = 64
    }
}
