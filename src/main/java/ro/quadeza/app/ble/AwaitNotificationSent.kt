/*
 * Suspends until the deferred completes, then returns its Boolean outcome.
 */
package ro.quadeza.app.ble

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitNotificationSent(done: CompletableDeferred<Boolean>) = done.await()
