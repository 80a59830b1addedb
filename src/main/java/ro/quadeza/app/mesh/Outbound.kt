package ro.quadeza.app.mesh

import ro.quadeza.app.protocol.Packet

/** A packet queued for sending. [own] tells whether this device originated it. */
class Outbound(val packet: Packet, val own: Boolean)
