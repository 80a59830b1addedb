/*
 * Every advertising-set callback is posted to the radio, and the identity check drops it unless
 * this callback is still attached to the set. Start reports go to started; enable, parameter and
 * data results go to finish, tagged with an AdvOp.
 */
package ro.quadeza.app.ble

import android.bluetooth.le.AdvertisingSet
import android.bluetooth.le.AdvertisingSetCallback

import ro.quadeza.app.ble.BleRadio.AdvOp
import ro.quadeza.app.ble.BleRadio.AdvSet

/** Callback pentru setul de difuzare: trimite rezultatele pe firul radio si ignora callback-urile care nu mai sunt ale setului. */
internal class AdvSetCallback(
    private val radio: BleRadio,
    private val set: AdvSet,
) : AdvertisingSetCallback() {
    /**
     * The check runs inside the posted block, so a callback that is replaced before the block runs
     * is still ignored.
     */
    override fun onAdvertisingSetStarted(s: AdvertisingSet?, txPower: Int, status: Int) =
        radio.post { if (set.callback === this) set.started(s, status) }

    override fun onAdvertisingEnabled(s: AdvertisingSet, enable: Boolean, status: Int) =
        radio.post {
            if (set.callback === this)
                // A true enable completes ENABLE and a false one completes DISABLE.
                set.finish(if (enable) AdvOp.ENABLE else AdvOp.DISABLE, status)
        }

    override fun onAdvertisingParametersUpdated(s: AdvertisingSet, txPower: Int, status: Int) =
        radio.post { if (set.callback === this) set.finish(AdvOp.PARAMETERS, status) }

    override fun onAdvertisingDataSet(s: AdvertisingSet, status: Int) =
        radio.post { if (set.callback === this) set.finish(AdvOp.DATA, status) }

    /**
     * Scan-response results share AdvOp.DATA with advertising data.
     */
    override fun onScanResponseDataSet(s: AdvertisingSet, status: Int) =
        radio.post { if (set.callback === this) set.finish(AdvOp.DATA, status) }
}
