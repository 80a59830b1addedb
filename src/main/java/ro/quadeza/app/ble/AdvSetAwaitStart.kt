/*
 * Suspends on the set's await with both arguments null and returns its result.
 */
package ro.quadeza.app.ble

import ro.quadeza.app.ble.BleRadio.AdvSet

internal suspend fun awaitStart(set: AdvSet) = set.await(null, null)
