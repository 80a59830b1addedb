/*
 * Builds and parses the fixed 32-byte cancel payload. decode returns null instead of throwing when
 * the bytes are malformed, and hash derives a value from the token alone.
 */
package ro.quadeza.app.protocol

import ro.quadeza.app.core.utf8
import ro.quadeza.app.crypto.sha256

/**
 * Incident cancel payload: `incident_id`(16) ‖ `token`(16).
 *
 * [hash] is `sha256("SP-CANCEL-v1" || token)`, truncated to 16 bytes.
 */
internal class IncidentCancel(
    val incidentId: ByteArray,
    val token: ByteArray,
) {

    fun encode(): ByteArray {
        // require throws IllegalArgumentException on a wrong-sized field, so a successful encode
        // always returns SIZE bytes.
        require(incidentId.size == 16 && token.size == TOKEN_SIZE)
        return incidentId + token
    }


    companion object {
        const val SIZE = 32
        const val TOKEN_SIZE = 16
        const val HASH_SIZE = 16

        private val DOMAIN = "SP-CANCEL-v1".utf8()

        fun hash(token: ByteArray): ByteArray =
            (DOMAIN + token).sha256().copyOf(HASH_SIZE)

        fun decode(payload: ByteArray): IncidentCancel? = try {
            val r = WireReader(payload)
            val id = r.bytes(16)
            val tok = r.bytes(TOKEN_SIZE)
            // Both fields are read first and only then are trailing bytes checked, so an
            // IncidentCancel is built only after the whole payload passes.
            r.expectEnd()
            IncidentCancel(id, tok)
        } catch (_: MalformedException) { null }
    }
}
