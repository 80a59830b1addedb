package ro.quadeza.app.mesh

/** Events reported by the radio. */
sealed interface RadioEvent {
    /**
     * Wraps a RadioStatus, the same type MeshState keeps as radio.
     */
    class Status(val status: RadioStatus) : RadioEvent

    /** A device was heard over the air, with its [prefix], [flags] and [rssi]. */
    class PeerSeen(
        val address: String,
        val prefix: Int?,
        val flags: Int,
        val rssi: Int,
    ) : RadioEvent

    /** An inbound frame on [link]. */
    class Frame(val link: Int, val bytes: ByteArray) : RadioEvent

    /** A connection to [address] opened as [link]. */
    class LinkUp(
        val link: Int,
        val address: String,
        val outgoing: Boolean,
        val maxFrame: Int,
    ) : RadioEvent

    /** A connection attempt failed before it produced a link. */
    class ConnectFailed(val address: String) : RadioEvent

    /**
     * Carries only the link handle, so the address must be taken from the matching LinkUp.
     */
    class LinkDown(val link: Int) : RadioEvent
}
