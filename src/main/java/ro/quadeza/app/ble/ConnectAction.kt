/*
 * Waits up to 20 s for an outgoing link to be set up, then announces it and flushes buffered
 * frames, or closes it.
 */
package ro.quadeza.app.ble

import android.bluetooth.BluetoothDevice

import kotlinx.coroutines.withTimeoutOrNull

import ro.quadeza.app.ble.BleRadio.OutLink
import ro.quadeza.app.mesh.RadioEvent

internal suspend fun connectLater(
    radio: BleRadio,
    link: OutLink,
    address: String,
    device: BluetoothDevice,
) {
    // A timeout gives null, which counts as a failed setup.
    val ok = withTimeoutOrNull(20_000L) { radio.setUp(link, device) } ?: false
    val liveLink = !link.closed && !link.ops.dropped
    if (ok && liveLink) {
        link.ready = true
        // The 3 bytes are the ATT header, so an MTU of 23 gives 20.
        radio.events.trySend(
            RadioEvent.LinkUp(link.id, address, outgoing = true, maxFrame = link.mtu - 3)
        )
        link.early.forEach { radio.events.trySend(RadioEvent.Frame(link.id, it)) }
        link.early.clear()
        if (radio.longRange) runCatching { link.gatt?.readPhy() }
    } else if (!link.closed) {
        radio.log("conectare esuata ${address.takeLast(5)}")
        radio.closeOut(link, disable = true)
    }
}
