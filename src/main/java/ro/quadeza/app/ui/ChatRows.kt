/*
 * Renders chat rows as plain text built from Labels: a day header with the local date, and a
 * message line prefixed by its local time.
 */
package ro.quadeza.app.ui

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ro.quadeza.app.data.ChatMessage

/** Antetul unei zile din chat: data locala. */
@Composable
internal fun DayHeader(timeMs: Long, modifier: Modifier = Modifier) {
    BasicText(Labels.date(timeMs), modifier)
}

/** Un mesaj din chat: ora si textul. */
@Composable
internal fun MessageItem(
    vm: AppViewModel,
    message: ChatMessage,
    isFirst: Boolean,
    isLast: Boolean,
    isGroup: Boolean,
    seenByAll: Boolean,
    onCopy: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The line is the HH:mm clock of timeMs, a space and then the text, e.g. "14:05 hello".
    BasicText("${Labels.clock(message.timeMs)} ${message.text}", modifier)
}
