package ro.quadeza.app.ui

import ro.quadeza.app.data.ChatMessage

/** A row in the chat list: a day header or a message. */
internal sealed interface ChatItem {
    /**
     * The key identifies a row across list updates, so it must be unique within the list.
     */
    val key: String

    class Day(
        val timeMs: Long,
    ) : ChatItem {
        /** The list key for this day header. */
        override val key = "day:$timeMs"
    }

    /**
     * A message. [first] opens a same-sender run and [last] closes it; a standalone message is both.
     */
    class Message(
        val message: ChatMessage,
        val first: Boolean,
        val last: Boolean,
    ) : ChatItem {
        /**
         * The key pairs the sender with msgId, so equal msgIds from different senders still get
         * distinct rows.
         */
        override val key = "${message.senderId}:${message.msgId}"
    }
}
