package ro.quadeza.app.protocol

/**
 * Bit flags describing a node.
 */
internal object NodeFlags {
    /** Staff node. */
    const val STAFF = 0x01

    /** Anchor node. */
    const val ANCHOR = 0x02

    /** Node holds at least one pending incident. */
    const val PENDING_INCIDENT = 0x04

    /** Node accepts connections from others. */
    const val ACCEPTS_CONNECTIONS = 0x08
}
