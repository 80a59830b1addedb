/*
 * Waits 400 ms, then closes the GATT client and swallows any exception.
 */
package ro.quadeza.app.ble

import android.bluetooth.BluetoothGatt

import kotlinx.coroutines.delay

internal suspend fun closeOut(gatt: BluetoothGatt) {
    delay(400)
    runCatching { gatt.close() }
}
