/*
 * Records packet and link events in a bounded buffer and publishes every change as a list
 * snapshot. Both recorders funnel through add, which feeds the optional sink, then updates buffer
 * and snapshot under one lock; exportText reads the snapshot.
 */
package ro.quadeza.app.mesh

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ro.quadeza.app.protocol.Packet

/** The packet log: a bounded in-memory buffer backing the console. */
class PacketLog(
    private val enabled: Boolean,
    private val capacity: Int = 500,
) {
    /** Optional sink that receives each formatted entry. */
    var sink: ((String) -> Unit)? = null

    private val buffer = ArrayDeque<LogEntry>()
    private val _entries = MutableStateFlow<List<LogEntry>>(emptyList())
    val entries: StateFlow<List<LogEntry>> = _entries

    /** Records a packet event. */
    fun packet(nowMs: Long, kind: LogKind, packet: Packet, link: String, note: String = "") {
        add(LogEntry(nowMs, kind, packet.type, packet.id, packet.ttl, link, note))
    }

    /** Records a non-packet event. */
    fun link(nowMs: Long, link: String, note: String) {
        add(
            LogEntry(
                atMs = nowMs,
                kind = LogKind.LINK,
                packetType = 0,
                packetId = 0,
                ttl = 0,
                link = link,
                note = note,
            ),
        )
    }

    private fun add(entry: LogEntry) {
        // A disabled log drops entries before either the sink or the buffer sees them.
        if (!enabled) return
        sink?.invoke(entry.format())
        synchronized(buffer) {
            buffer.addLast(entry)
            // Evicts oldest first; with capacity 500, adding the 501st entry removes the first
            // one.
            while (buffer.size > capacity) buffer.removeFirst()
            // Publishing a fresh copy inside the lock means collectors never see the deque while
            // it is changing.
            _entries.value = buffer.toList()
        }
    }

    fun clear() = synchronized(buffer) {
        buffer.clear()
        _entries.value = emptyList()
    }

    /** Whole buffer as plain text, one entry per line. */
    fun exportText(): String = _entries.value.joinToString("\n") { it.format() }
}

private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT)

/**
 * SimpleDateFormat is not thread-safe, so the shared instance is guarded by its own lock.
 */
internal fun formatTime(ms: Long): String = synchronized(timeFormat) { timeFormat.format(Date(ms)) }
