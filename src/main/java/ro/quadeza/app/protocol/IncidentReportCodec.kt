package ro.quadeza.app.protocol

/**
 * The `IncidentReport` payload:
 *
 *     incident_id(16) ‖ sealed
 *
 * This codec only splits bytes; it decrypts nothing. The sealed section is opaque to this layer.
 */
internal object IncidentReportCodec {

    /** Everything in the sealed section beyond the ciphertext itself. */
    const val SEAL_OVERHEAD = 48

    /** True when the payload holds the incident id plus more than the seal overhead. */
    fun isWellFormed(payload: ByteArray): Boolean = payload.size > 16 + SEAL_OVERHEAD

    /**
     * Only the id length is enforced. The smallest payload isWellFormed accepts is 65 bytes: 16 id
     * + 48 overhead + 1 ciphertext byte.
     */
    fun encode(incidentId: ByteArray, sealed: ByteArray): ByteArray {
        require(incidentId.size == 16)
        return incidentId + sealed
    }

    /**
     * A payload under 16 bytes makes copyOfRange throw, so check isWellFormed first.
     */
    fun incidentId(payload: ByteArray): ByteArray = payload.copyOfRange(0, 16)

    /** The sealed section. */
    fun sealed(payload: ByteArray): ByteArray = payload.copyOfRange(16, payload.size)
}
