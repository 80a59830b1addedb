package ro.quadeza.app.data

import kotlinx.serialization.Serializable

/**
 * Un incident vazut de echipa; status 0-1 deschis, 2 preluat, 3+ rezolvat.
 * O zona goala inseamna ca incidentul nu are zona.
 */
@Serializable
data class StaffIncident(
    val incidentId: String,
    val category: Int,
    val severity: Int,
    val zone: String,
    val status: Int,
    val reportedAt: Long,
)
