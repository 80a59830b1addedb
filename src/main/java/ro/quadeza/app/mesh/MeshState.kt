package ro.quadeza.app.mesh

/** A snapshot of the mesh state. */
data class MeshState(
    val radio: RadioStatus = RadioStatus(),
    val links: List<LinkInfo> = emptyList(),
    val seen: List<SeenPeer> = emptyList(),
    val sent: Long = 0,
    val received: Long = 0,
    val relayed: Long = 0,
    val dropped: Long = 0,
    /** Reports held for later forwarding. */
    val cachedReports: Int = 0,
) {
    /**
     * Counts links with a nonzero peer id that are not muted, so a link whose peer id is still 0
     * never counts as ready.
     */
    val readyLinks: Int get() = links.count { it.peerId != 0L && !it.muted }

    /** Devices heard over the air, deduplicated by prefix or, failing that, by address. */
    val visiblePeers: Int get() = seen.map { it.prefix ?: it.address.hashCode() }.distinct().size
}
