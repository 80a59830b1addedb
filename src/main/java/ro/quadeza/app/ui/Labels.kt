/*
 * Composable wrappers that read resources from LocalResources and hand them to Labels, plus a
 * clock state whose updates recompose any caller showing relative times.
 */
package ro.quadeza.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalResources
import kotlinx.coroutines.delay

/** Compose bridges for [Labels]; the current time ticks every 30 s by default. */
@Composable
fun rememberNow(periodMs: Long = 30_000L): Long {
    // produceState starts with the time at first composition and runs this loop in a coroutine
    // that is cancelled when the caller leaves composition, so the endless loop stops then; each
    // assignment to value recomposes readers.
    val now by produceState(System.currentTimeMillis()) {
        while (true) {
            delay(periodMs)
            value = System.currentTimeMillis()
        }
    }
    return now
}

@Composable
fun agoText(timeMs: Long, nowMs: Long): String = Labels.ago(LocalResources.current, timeMs, nowMs)

@Composable
fun hopsText(hops: Int): String = Labels.hops(LocalResources.current, hops)

@Composable
fun listTime(timeMs: Long, nowMs: Long): String = Labels.listTime(LocalResources.current, timeMs, nowMs)
