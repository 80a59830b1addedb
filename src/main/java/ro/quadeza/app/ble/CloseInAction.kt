package ro.quadeza.app.ble

import android.bluetooth.BluetoothGattServer

import kotlinx.coroutines.delay

import ro.quadeza.app.ble.BleRadio.InLink

/**
 * If the coroutine is cancelled during the delay, the connection is never cancelled.
 */
internal suspend fun closeIn(server: BluetoothGattServer, link: InLink) {
    // Scurta pauza inainte de deconectare; erorile sunt ignorate.
    delay(300)
    // Any exception from cancelConnection is discarded.
    runCatching { server.cancelConnection(link.device) }
}
