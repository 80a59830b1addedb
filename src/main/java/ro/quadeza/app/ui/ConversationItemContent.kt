/*
 * Renders one row of a lazy chat list, chosen by index: either a day header or a message bubble,
 * and both animate when items move. It implements the composable item-content lambda, so the list
 * calls it with its item scope and an index.
 */
package ro.quadeza.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ro.quadeza.app.data.ChatMessage
import ro.quadeza.app.data.Group

private class ConversationItemContent(
    private val items: List<ChatItem>,
    private val vm: AppViewModel,
    private val group: Group?,
    private val lastMine: ChatMessage?,
    private val context: Context,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, itemIx: Int) {
        // itemIx must be a valid index into items, or the list lookup throws.
        when (val item = items[itemIx]) {
            is ChatItem.Day -> DayHeader(
                timeMs = item.timeMs,
                modifier = with(lazyItemScope) { Modifier.animateItem() },
            )
            is ChatItem.Message -> {
                // seenByAll is true only when this message is the same instance as lastMine
                // (reference equality), so an equal copy will not match; the first message of a
                // run gets 12dp top padding and later ones get 2dp.
                MessageItem(
                    vm = vm,
                    message = item.message,
                    isFirst = item.first,
                    isLast = item.last,
                    isGroup = group != null,
                    seenByAll = item.message === lastMine,
                    onCopy = remember(context) {
                        { text: String ->
                            val cm = context.getSystemService(ClipboardManager::class.java)
                            cm?.setPrimaryClip(ClipData.newPlainText("mesaj", text))
                        }
                    },
                    modifier = with(lazyItemScope) { Modifier.animateItem() }
                        .padding(top = if (item.first) 12.dp else 2.dp),
                )
            }
        }
    }
}
