/*
 * A lifecycle effect result whose pause and dispose cleanup does nothing.
 */
package ro.quadeza.app.ui

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * Returned from a resume block; the effect calls it on pause or disposal.
 */
internal class OnPauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to release on pause or dispose.
    }
}
