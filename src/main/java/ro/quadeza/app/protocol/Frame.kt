package ro.quadeza.app.protocol

/** A packet together with its fragment info, or null fragment info for a complete packet. */
class Frame(val packet: Packet, val fragment: FragmentInfo?)
