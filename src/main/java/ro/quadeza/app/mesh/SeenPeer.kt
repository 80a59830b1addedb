package ro.quadeza.app.mesh

/**
 * A peer visible in scan results.
 *
 * @property address peer's address string
 * @property prefix address prefix, or null if not present
 * @property flags flags byte
 * @property rssi received signal strength indicator
 * @property lastSeenMs timestamp of last observation (milliseconds)
 */
data class SeenPeer(
    val address: String,
    val prefix: Int?,
    val flags: Int,
    val rssi: Int,
    val lastSeenMs: Long,
)
