package ro.quadeza.app.protocol

/** A group member entry: node id, box key, and nickname. */
class GroupMemberWire(val nodeId: Long, val boxKey: ByteArray, val nickname: String)
