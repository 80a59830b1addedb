package ro.quadeza.app.data

import kotlinx.serialization.Serializable

/**
 * Data class that represents a group.
 */
@Serializable
data class Group(
    val id: Long,
    val name: String,
    val members: List<GroupMember>,
    val createdAt: Long,
)
