/*
 * Holds one member of a Group, stored in its members list.
 */
package ro.quadeza.app.data

import kotlinx.serialization.Serializable

/**
 * Required because Group is serializable and its members list holds these.
 */
@Serializable
data class GroupMember(
    val nodeId: Long,
    val nickname: String,
    val boxKey: String
)
