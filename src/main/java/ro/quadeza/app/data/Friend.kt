package ro.quadeza.app.data

import kotlinx.serialization.Serializable

/**
 * Un prieten: nodul lui din mesh si porecla.
 */
@Serializable
data class Friend(
    val nodeId: Long,
    val nickname: String,
)
