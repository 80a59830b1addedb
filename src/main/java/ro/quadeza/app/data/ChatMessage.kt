package ro.quadeza.app.data

import kotlinx.serialization.Serializable

/**
 * Un mesaj de chat; msgId e unic doar pentru acelasi expeditor.
 */
@Serializable
data class ChatMessage(
    val senderId: Long,
    val msgId: Long,
    val text: String,
    val timeMs: Long,
)
