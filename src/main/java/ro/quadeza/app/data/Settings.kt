package ro.quadeza.app.data

import kotlinx.serialization.Serializable

/**
 * Setarile aplicatiei; simLat/simLon dau un punct simulat, folosit doar cand ambele sunt setate.
 */
@Serializable
data class Settings(
    val simLat: Double?,
    val simLon: Double?,
)
