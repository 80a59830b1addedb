package ro.quadeza.app.data

import kotlinx.serialization.Serializable

/**
 * Un raport trimis de participant, cu ultimul status primit.
 */
@Serializable
data class MyReport(
    val incidentId: String,
    val status: Int,
    val cancelled: Boolean,
)
