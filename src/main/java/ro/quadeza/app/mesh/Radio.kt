package ro.quadeza.app.mesh

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * The radio surface the mesh needs: power modes, advertised flags, connections and sending
 * frames on links keyed by a [RadioEvent.LinkUp.link] handle.
 */
interface Radio {
    /**
     * A ReceiveChannel hands each event to only one receiver, so all radio events share a single
     * consumer stream.
     */
    val events: ReceiveChannel<RadioEvent>

    fun setPowerMode(scan: PowerMode, advertise: PowerMode)

    /** Sets the advertised flags byte. */
    fun setAdvertisedFlags(flags: Int)

    /** Connects to [address]; the outcome arrives as a [RadioEvent]. */
    fun connect(address: String)

    /**
     * Takes the link handle from LinkUp, not a device address.
     */
    fun disconnect(link: Int)

    /** Sends [frame] on [link] and reports whether it succeeded. */
    suspend fun send(link: Int, frame: ByteArray): Boolean
}
