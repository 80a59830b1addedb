/*
 * Sealed set of mesh activity notifications, each carrying the peer or packet identifier it
 * concerns.
 */
package ro.quadeza.app.mesh

import ro.quadeza.app.protocol.Packet

/** Mesh activity events. */
sealed interface MeshEvent {

    class PeerLinked(val peerId: Long) : MeshEvent

    class PeerUnlinked(val peerId: Long) : MeshEvent

    class Received(val packet: Packet, val viaPeer: Long) : MeshEvent

    class Sent(val packetId: Long) : MeshEvent
}
