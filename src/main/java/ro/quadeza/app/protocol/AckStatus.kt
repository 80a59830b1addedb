/*
 * Plain integer constants naming acknowledgement states, numbered zero through four.
 */
package ro.quadeza.app.protocol

/** Acknowledgement status codes. */
object AckStatus {
    const val NONE = 0; const val RECEIVED = 1; const val ACKNOWLEDGED = 2
    const val RESOLVED = 3; const val CANCELLED = 4
}
