package ro.quadeza.app.mesh

import kotlinx.coroutines.channels.Channel

/**
 * A bounded priority queue for outbound mesh packets.
 * The queue is divided into five priority levels, level 0 being served first.
 * When full, a new packet may evict a packet of a lower priority level;
 * otherwise it is rejected.
 */
class SendQueue(private val capacity: Int = 128) {
    private val levels = Array(5) { ArrayDeque<Outbound>() }
    private val signal = Channel<Unit>(Channel.CONFLATED)
    var size = 0
        private set

    fun offer(item: Outbound): Boolean {
        val level = priorityOf(item.packet.type)
        if (size >= capacity) {
            // Eviction only scans strictly lower-priority levels, lowest first, and drops that
            // level's newest packet, so a full queue never evicts an equal or higher priority.
            val victim = (4 downTo level + 1).firstOrNull { levels[it].isNotEmpty() } ?: return false
            levels[victim].removeLast(); size--
        }
        levels[level].addLast(item); size++
        signal.trySend(Unit)
        return true
    }

    suspend fun awaitItem() {
        // The conflated channel keeps at most one pending signal, which may be stale after a poll,
        // so size is rechecked.
        while (size == 0) signal.receive()
    }
    fun poll(): Outbound? {
        for (q in levels) q.removeFirstOrNull()?.let { size--; return it }
        return null
    }

    companion object {
        /** Maps a packet type to its queue level; lower levels are sent first. */
        fun priorityOf(type: Int): Int = when (type) {
            1 -> 0
            16 -> 1
            17, 18 -> 2
            32 -> 3
            else -> 4
        }
    }
}
