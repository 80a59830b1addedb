/*
 * When disposed, it tells the view model to leave the given conversation, which ends the effect.
 */
package ro.quadeza.app.ui

import androidx.compose.runtime.DisposableEffectResult

private class LeaveConversationEffect(
    private val vm: AppViewModel,
    private val conversation: String,
) : DisposableEffectResult {
    override fun dispose() {
        vm.leaveConversation(conversation)
    }
}
