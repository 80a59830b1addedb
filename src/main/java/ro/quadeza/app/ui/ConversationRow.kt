package ro.quadeza.app.ui

import ro.quadeza.app.data.ChatMessage
import ro.quadeza.app.data.Friend
import ro.quadeza.app.data.Group

// un rând al listei de conversații (prieten ori grup)
private class ConversationRow(
    val id: String,
    val title: String,
    val friend: Friend?,
    val group: Group?,
    val last: ChatMessage?,
    val unread: Int,
)
