// Sta in locul aerului Bluetooth dintre telefoane, pentru teste: mai multe motoare intr-un singur proces.
package ro.quadeza.app.stubs

import kotlinx.coroutines.channels.Channel
import ro.quadeza.app.mesh.PowerMode
import ro.quadeza.app.mesh.Radio
import ro.quadeza.app.mesh.RadioEvent

/**
 * Aerul dintre telefoane, in memorie: cine e in raza cui ([link]/[unlink]), difuzari vazute de
 * vecini si legaturi care chiar poarta cadrele, de cel mult [frameSize] octeti.
 */
class Air(var frameSize: Int = 20) {
    private val radios = HashMap<String, AirRadio>()
    private val range = HashSet<Pair<String, String>>()

    /** Capatul unei legaturi -> (radioul lui, capatul celalalt). */
    private val ends = HashMap<Int, Pair<AirRadio, Int>>()
    private var nextLink = 1

    fun radio(address: String): AirRadio = synchronized(this) { AirRadio(address).also { radios[address] = it } }

    /** [a] si [b] ajung in raza unul altuia. */
    fun link(a: String, b: String) = synchronized(this) {
        range += a to b
        range += b to a
    }

    /** [a] si [b] ies din raza; legaturile dintre ei se inchid. */
    fun unlink(a: String, b: String) = synchronized(this) {
        range -= a to b
        range -= b to a
        ends.filter { (_, end) -> setOf(end.first.address, ends[end.second]?.first?.address) == setOf(a, b) }
            .keys.forEach { close(it) }
    }

    private fun inRange(a: AirRadio, b: String) = (a.address to b) in range

    private fun close(link: Int) {
        val (radio, other) = ends.remove(link) ?: return
        radio.events.trySend(RadioEvent.LinkDown(link))
        close(other)
    }

    inner class AirRadio(val address: String) : Radio {
        override val events = Channel<RadioEvent>(Channel.UNLIMITED)

        /** Steagurile difuzate; null cat timp radioul nu difuzeaza. */
        var flags: Int? = null
            private set

        /** Ultimele moduri de putere: scanare, difuzare. */
        var power: Pair<PowerMode, PowerMode>? = null
            private set

        /**
         * On a real Bluetooth radio, scan and advertise modes change how often peers are found.
         * Here the modes are only recorded and have no effect on who sees whom.
         */
        override fun setPowerMode(scan: PowerMode, advertise: PowerMode) {
            power = scan to advertise
        }

        /** Vecinii in raza vad difuzarea; la prima difuzare radioul ii vede si pe cei care difuzau deja. */
        override fun setAdvertisedFlags(flags: Int) = synchronized(this@Air) {
            val first = this.flags == null
            this.flags = flags
            for (other in radios.values) {
                if (other === this || !inRange(this, other.address)) continue
                other.events.trySend(RadioEvent.PeerSeen(address, null, flags, -50))
                val theirs = other.flags
                if (first && theirs != null) events.trySend(RadioEvent.PeerSeen(other.address, null, theirs, -50))
            }
        }

        /** Deschide o pereche de capete daca [address] e in raza, altfel ConnectFailed. */
        override fun connect(address: String) = synchronized(this@Air) {
            val other = radios[address]
            if (other == null || !inRange(this, address)) {
                events.trySend(RadioEvent.ConnectFailed(address))
            } else {
                val mine = nextLink++
                val theirs = nextLink++
                ends[mine] = this to theirs
                ends[theirs] = other to mine
                events.trySend(RadioEvent.LinkUp(mine, address, true, frameSize))
                other.events.trySend(RadioEvent.LinkUp(theirs, this.address, false, frameSize))
            }
            Unit
        }

        override fun disconnect(link: Int) = synchronized(this@Air) { close(link) }

        override suspend fun send(link: Int, frame: ByteArray): Boolean = synchronized(this@Air) {
            val (radio, other) = ends[link] ?: return false
            val (to, _) = ends[other] ?: return false
            if (radio !== this || frame.size > frameSize) return false
            to.events.trySend(RadioEvent.Frame(other, frame.copyOf())).isSuccess
        }
    }
}
