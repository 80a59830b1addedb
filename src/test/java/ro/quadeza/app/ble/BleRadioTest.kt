/*
 * Exercises BleRadio against Robolectric's Bluetooth shadows: starting scan and advertising,
 * parsing a peer's advertisement, pushing new advertised flags, serving a central that subscribes
 * and writes, and opening links as a client. Every check reads the radio's event channel in order
 * through next(), so each test also pins the sequence in which events are emitted. Where the
 * shadows cannot report something, such as a started advertising set or a connection timeout, the
 * test calls the radio's callbacks directly or moves the shadow clock forward.
 */
package ro.quadeza.app.ble

import android.Manifest.permission.BLUETOOTH_ADVERTISE
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertisingSet
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.AttributionSource
import android.os.ParcelUuid
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import ro.quadeza.app.core.Clock
import ro.quadeza.app.mesh.PacketLog
import ro.quadeza.app.mesh.RadioEvent

@RunWith(RobolectricTestRunner::class)
class BleRadioTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    /**
     * The log is enabled so the failed-start note can be found in its entries.
     */
    private val log = PacketLog(true)
    private lateinit var radio: BleRadio

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE)
        shadowOf(adapter).setEnabled(true)
        // Node id 0x0A0B0C0D00000001 has top bytes 0A 0B 0C 0D, which appear as 10, 11, 12, 13 in
        // the advertised service data.
        radio = BleRadio(app, 0x0A0B0C0D00000001L, log, Clock())
    }

    /**
     * Waits at most 5 s for the next event and casts it; an event of another type fails with
     * ClassCastException, so the order of events is asserted too.
     */
    private inline fun <reified T : RadioEvent> next() =
        runBlocking { withTimeout(5_000) { radio.events.receive() } } as T

    /**
     * Each int is cut to its low byte, so 0xfa keeps its bit pattern.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun startAdvertisesScansAndAcceptsCentrals() {
        val peer = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01")
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(
            ScanRecord::class.java, "parseFromBytes",
            from(ByteArray::class.java, bytes(3, 3, 0x5a, 0xfa, 8, 0x16, 0x5a, 0xfa, 1, 2, 3, 4, 9)),
        )
        // The scan result is queued before start so the first scan reports it right away, giving
        // PeerSeen after Status.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(peer, record, -60, 0))
        radio.start()
        assertTrue(next<RadioEvent.Status>().status.scanning)
        val seen = next<RadioEvent.PeerSeen>()
        // Prefix 0x01020304 and flags 9 come from the service data bytes after the UUID; RSSI -60
        // is the value given to ScanResult.
        assertEquals(listOf(peer.address, 0x01020304, 9, -60), listOf(seen.address, seen.prefix, seen.flags, seen.rssi))
        val id = ParcelUuid(BleRadio.SERVICE)
        val started = shadowOf(adapter.bluetoothLeAdvertiser).lastAdvertisingData
        // Four bytes from the node id, then flags 0, since no flags have been set yet.
        assertArrayEquals(bytes(10, 11, 12, 13, 0), started.serviceData[id])

        // Umbra nu anunta niciodata setul pornit: un set peste un serviciu inlocuitor prinde datele noi.
        val pushed = LinkedBlockingQueue<AdvertiseData>()
        // The proxy records only the AdvertiseData passed to setAdvertisingData as its second
        // argument; every other call returns null.
        val gatt = Class.forName("android.bluetooth.IBluetoothGatt")
        val service = Proxy.newProxyInstance(gatt.classLoader, arrayOf(gatt)) { _, m, a ->
            if (m.name == "setAdvertisingData") pushed.add(a[1] as AdvertiseData)
            null
        }
        // AdvertisingSet id 1 over the proxy service, with no attribution source.
        val set = ReflectionHelpers.callConstructor(
            AdvertisingSet::class.java, from(gatt, service), from(Int::class.java, 1),
            from(BluetoothAdapter::class.java, adapter), from(AttributionSource::class.java, null),
        )
        // Status 0 reports a successful start, which turns advertising on in the next Status.
        radio.adv.callback!!.onAdvertisingSetStarted(set, 0, 0)
        assertTrue(next<RadioEvent.Status>().status.advertising)
        radio.setAdvertisedFlags(12)
        // Flags 12 replace the last byte; poll waits up to 5 s, and a null result fails on the !!.
        assertArrayEquals(bytes(10, 11, 12, 13, 12), pushed.poll(5, TimeUnit.SECONDS)!!.serviceData[id])

        // Un central se conecteaza, se aboneaza, scrie si pleaca.
        val server = shadowOf(radio.server)
        // The characteristic comes from the radio's own GATT server, so the descriptor and write
        // below hit its real handlers.
        val char = radio.server!!.getService(BleRadio.SERVICE).getCharacteristic(BleRadio.CHAR)
        server.notifyConnection(peer)
        // Writing ENABLE_NOTIFICATION_VALUE to the CCCD is what produces LinkUp here; a connection
        // alone emits nothing.
        server.gattServerCallback.onDescriptorWriteRequest(
            peer, 1, char.getDescriptor(BleRadio.CCCD), false, true, 0,
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
        )
        val up = next<RadioEvent.LinkUp>()
        // outgoing false marks a link the peer opened; 20 is the frame size when no MTU exchange
        // has taken place.
        assertEquals(listOf(false, 20), listOf(up.outgoing, up.maxFrame))
        server.notifyOnCharacteristicWriteRequest(peer, 2, char, false, true, 0, bytes(5))
        val frame = next<RadioEvent.Frame>()
        // The written bytes arrive as a Frame on the same link id given by LinkUp.
        assertEquals(up.link, frame.link)
        assertArrayEquals(bytes(5), frame.bytes)
        server.notifyDisconnection(peer)
        assertEquals(up.link, next<RadioEvent.LinkDown>().link)
    }

    @Test
    fun failedAdvertisingStartIsReportedAndLogged() {
        radio.start()
        assertTrue(next<RadioEvent.Status>().status.scanning)
        // Android da un set nul cand pornirea esueaza.
        radio.adv.callback!!.onAdvertisingSetStarted(null, 0, 2)
        // Scanning stays on when only advertising fails.
        val status = next<RadioEvent.Status>().status
        assertTrue(status.scanning && !status.advertising)
        // The failure status code is added to the note text.
        assertTrue(log.entries.value.any { it.note == "difuzare esuata: 2" })
    }

    @Test
    fun connectSetsUpLinkCarriesFramesAndCloses() {
        // A peer-side service with a writable, notifying characteristic and its CCCD, which the
        // radio looks for after connecting.
        val char = BluetoothGattCharacteristic(
            BleRadio.CHAR,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0,
        )
        char.addDescriptor(BluetoothGattDescriptor(BleRadio.CCCD, 0))
        val service = BluetoothGattService(BleRadio.SERVICE, 0).apply { addCharacteristic(char) }
        val peer = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02")
        // The interceptor runs when the radio connects: it makes the service discoverable, allows
        // notifications and reports the connection.
        shadowOf(peer).setGattConnectionInterceptor { gatt ->
            val shadow = shadowOf(gatt)
            shadow.addDiscoverableService(service)
            shadow.allowCharacteristicNotification(char)
            shadow.notifyConnection(peer.address)
            // Notificarile sosite inainte de capatul pregatirii asteapta LinkUp.
            shadow.gattCallback.onCharacteristicChanged(gatt, char, bytes(1))
            shadow.gattCallback.onCharacteristicChanged(gatt, char, bytes(2))
        }
        radio.connect(peer.address)
        val up = next<RadioEvent.LinkUp>()
        // Outgoing links report maxFrame 512, against 20 on the incoming link above.
        assertEquals(listOf(peer.address, true, 512), listOf(up.address, up.outgoing, up.maxFrame))
        assertArrayEquals(bytes(1), next<RadioEvent.Frame>().bytes)
        assertArrayEquals(bytes(2), next<RadioEvent.Frame>().bytes)
        // send returns true and the bytes reach the first GATT client opened to the peer.
        assertTrue(runBlocking { radio.send(up.link, bytes(7, 8)) })
        assertArrayEquals(bytes(7, 8), shadowOf(shadowOf(peer).bluetoothGatts[0]).latestWrittenBytes)
        // disconnect ends with LinkDown on the same link id.
        radio.disconnect(up.link)
        assertEquals(up.link, next<RadioEvent.LinkDown>().link)

        // Fara serviciul mesh pregatirea esueaza: legatura se inchide si incercarea e raportata.
        val bare = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03")
        shadowOf(bare).setGattConnectionInterceptor { shadowOf(it).notifyConnection(bare.address) }
        radio.connect(bare.address)
        assertEquals(bare.address, next<RadioEvent.ConnectFailed>().address)
        // No GATT client to the bare device is left connected.
        assertTrue(shadowOf(bare).bluetoothGatts.none { shadowOf(it).isConnected })

        // Un vecin care nu raspunde expira dupa 20 s pe ceasul oprit al testului.
        val silent = adapter.getRemoteDevice("AA:BB:CC:DD:EE:04")
        // The latch proves the connect request reached the device before the clock moves;
        // advancing too early would leave the timeout still pending.
        val asked = CountDownLatch(1)
        shadowOf(silent).setGattConnectionInterceptor { asked.countDown() }
        radio.connect(silent.address)
        assertTrue(asked.await(5, TimeUnit.SECONDS))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20))
        assertEquals(silent.address, next<RadioEvent.ConnectFailed>().address)
    }
}
