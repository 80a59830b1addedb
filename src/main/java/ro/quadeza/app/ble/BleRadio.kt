/*
 * Serves the phone's Bluetooth LE stack as the mesh Radio. It advertises a connectable set with
 * the node's 32-bit id prefix and flags, scans for devices advertising the same service, connects
 * to them as a GATT client (OutLink) and accepts centrals as a GATT server (InLink), and reports
 * all of this as RadioEvents. Mutable state is touched only on the "radio-ble" thread: Android
 * callbacks move there through post, and coroutines run on a dispatcher over the same looper.
 * Asynchronous Android calls become suspending ones through a CompletableDeferred that the
 * matching callback completes (GattOps for client operations, AdvSet for advertising, InLink.sent
 * for notifications). Outgoing and incoming links take their ids from one counter, so ids never
 * collide.
 */
package ro.quadeza.app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertisingSet
import android.bluetooth.le.AdvertisingSetCallback
import android.bluetooth.le.AdvertisingSetCallback.ADVERTISE_SUCCESS
import android.bluetooth.le.AdvertisingSetParameters
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelUuid
import java.nio.ByteBuffer
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ro.quadeza.app.core.Clock
import ro.quadeza.app.mesh.PacketLog
import ro.quadeza.app.mesh.PowerMode
import ro.quadeza.app.mesh.Radio
import ro.quadeza.app.mesh.RadioEvent
import ro.quadeza.app.mesh.RadioStatus

/**
 * Radioul BLE al telefonului: difuzeaza prefixul nodului si flag-urile, scaneaza vecinii, se
 * conecteaza la ei ca client GATT si primeste legaturi ca server GATT. Starea lui traieste pe un
 * singur fir; callback-urile Android trec pe el prin [post].
 */
@SuppressLint("MissingPermission")
class BleRadio(
    private val context: Context,
    private val nodeId: Long,
    private val packetLog: PacketLog,
    private val clock: Clock,
) : Radio {
    /**
     * One HandlerThread orders all radio work: posted callbacks and the coroutines of scope both
     * run on its looper, so the maps and fields below have no locks.
     */
    private val handler = Handler(HandlerThread("radio-ble").apply { start() }.looper)
    private val dispatcher = handler.asCoroutineDispatcher()
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    private val adapter get() = manager.adapter

    /**
     * The channel is unbounded, so trySend from callbacks does not fail for lack of room while the
     * engine is busy.
     */
    override val events = Channel<RadioEvent>(Channel.UNLIMITED)

    /** PHY Coded (raza lunga) suportat; atunci se citeste PHY-ul fiecarei legaturi de iesire. */
    internal var longRange = false
        private set

    /**
     * Opened in start(). While it is null, sends on incoming links return false.
     */
    internal var server: BluetoothGattServer? = null
        private set
    internal val adv = AdvSet()
    /**
     * Queues advertising updates so the disable, set and enable steps of one update never
     * interleave with another's.
     */
    private val advLock = Mutex()
    /**
     * The last reported status; later reports copy it so that fields set earlier are kept.
     */
    private var status = RadioStatus()
    /**
     * Written as one byte after the id prefix in the advertisement, so only the low 8 bits are
     * carried.
     */
    private var flags = 0
    private var scanMode = PowerMode.BALANCED
    private var advMode = PowerMode.BALANCED
    /**
     * Shared counter for outgoing and incoming link ids, starting at 1.
     */
    private var nextId = 1
    /**
     * Outgoing links are keyed by link id, incoming ones by the central's device address.
     */
    private val outLinks = HashMap<Int, OutLink>()
    private val inLinks = HashMap<String, InLink>()
    /** Caracteristica serverului nostru, cu descriptorul prin care centralul se aboneaza. */
    private val meshChar = BluetoothGattCharacteristic(
        CHAR,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    ).apply {
        // The CCCD must be writable so a central can enable notifications;
        // onDescriptorWriteRequest watches those writes to bring up an incoming link.
        val access = BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
        addDescriptor(BluetoothGattDescriptor(CCCD, access))
    }

    /** Porneste serverul GATT, difuzarea si scanarea; starea pleaca drept [RadioEvent.Status]. */
    fun start() = post {
        // A local copy of the adapter getter, so every read in this block uses one adapter object.
        val adapter = adapter
        longRange = adapter.isLeCodedPhySupported
        val found = RadioStatus(
            enabled = adapter.isEnabled,
            extended = adapter.isLeExtendedAdvertisingSupported,
            longRange = longRange,
        )
        // With Bluetooth off, only the status is reported: no server, advertising or scan is
        // started.
        if (!found.enabled) {
            log("bluetooth oprit")
            report(found)
            return@post
        }
        // The server gets one primary service holding the mesh characteristic. If openGattServer
        // returns null, incoming links never come up.
        server = manager.openGattServer(context, serverCallback)?.apply {
            addService(
                BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
                    .apply { addCharacteristic(meshChar) },
            )
        }
        // attach() gives a fresh start deferred before the request goes out. Without an
        // advertiser, attach() is never evaluated, so the start deferred keeps its failure status
        // and later advertising updates are skipped.
        adapter.bluetoothLeAdvertiser?.startAdvertisingSet(advParams(), advData(), null, null, null, adv.attach())
        startScan()
        // Scanning is reported as on as soon as startScan is called; a failure arrives later
        // through onScanFailed, which clears it.
        report(found.copy(scanning = true))
    }

    /** Ruleaza [block] pe firul radioului. */
    internal fun post(block: () -> Unit) {
        // Android callbacks can arrive on other threads; posting them keeps every state change in
        // order on the radio thread.
        handler.post(block)
    }

    /** O intrare LINK in jurnalul de pachete. */
    internal fun log(msg: String) = packetLog.link(clock.wallMs(), "ble", msg)

    /**
     * Stores the status for later partial updates, then publishes it.
     */
    private fun report(s: RadioStatus) {
        status = s
        events.trySend(RadioEvent.Status(s))
    }

    override fun setPowerMode(scan: PowerMode, advertise: PowerMode) = post {
        if (scan != scanMode) {
            scanMode = scan
            // Android limiteaza pornirile de scanare, deci scanarea reporneste doar la schimbare.
            adapter.bluetoothLeScanner?.let {
                // The scan is stopped before it is started again because one callback object
                // cannot run two scans at once; startScan then reads the new scanMode.
                it.stopScan(scanCallback)
                startScan()
            }
        }
        if (advertise != advMode) {
            advMode = advertise
            // Runs only after the set has started. advMode is stored first either way, so
            // advParams uses it whenever parameters are next built.
            onAdvSet { set ->
                // Parametrii se schimba doar cu difuzarea oprita.
                adv.await(AdvOp.DISABLE) { set.enableAdvertising(false, 0, 0) }
                // Only the parameter step's status is kept, and enable runs even after a
                // rejection, so advertising is switched back on in both cases.
                val st = adv.await(AdvOp.PARAMETERS) { set.setAdvertisingParameters(advParams()) }
                adv.await(AdvOp.ENABLE) { set.enableAdvertising(true, 0, 0) }
                if (st != ADVERTISE_SUCCESS) log("parametri difuzare respinsi: $st")
            }
        }
    }

    /**
     * The flags are stored right away, so every later advData(), including one built at start,
     * carries them even before the set has started.
     */
    override fun setAdvertisedFlags(flags: Int) = post {
        this.flags = flags
        onAdvSet { set ->
            val st = adv.await(AdvOp.DATA) { set.setAdvertisingData(advData()) }
            if (st != ADVERTISE_SUCCESS) log("date difuzare respinse: $st")
        }
    }

    /** Ruleaza [update] pe setul pornit, dupa operatiile dinainte; un set care nu a pornit e lasat asa. */
    private fun onAdvSet(update: suspend (AdvertisingSet) -> Unit) {
        // Each update is a coroutine on the radio dispatcher, and advLock runs the updates one at
        // a time.
        scope.launch {
            advLock.withLock {
                // awaitStart suspends until the start deferred completes. Any status other than
                // success, including the failure held before attach, skips the update.
                if (awaitStart(adv) == ADVERTISE_SUCCESS) adv.set?.let { update(it) }
            }
        }
    }

    /**
     * The OutLink is registered before the connect coroutine runs, so disconnect(link) can find
     * and close it while setup is still in progress.
     */
    override fun connect(address: String) = post {
        val link = OutLink(nextId++, address)
        outLinks[link.id] = link
        // takeLast(5) logs only the last characters of the address.
        log("conectare ${address.takeLast(5)}")
        scope.launch { connectLater(this@BleRadio, link, address, adapter.getRemoteDevice(address)) }
    }

    override fun disconnect(link: Int) = post {
        // Because both kinds of link take ids from nextId, an id matches at most one of the two
        // maps, so at most one branch acts.
        outLinks[link]?.let { closeOut(it, disable = true) }
        inLinks.values.firstOrNull { it.id == link }?.let { inLink ->
            dropIn(inLink)
            server?.let { scope.launch { closeIn(it, inLink) } }
        }
    }

    /**
     * withContext moves the map reads onto the radio thread, whatever coroutine calls send.
     */
    override suspend fun send(link: Int, frame: ByteArray): Boolean = withContext(dispatcher) {
        val out = outLinks[link]
        if (out != null) return@withContext sendOut(out, frame)
        // An incoming link carries frames only after its central has subscribed (up); before that,
        // send returns false.
        val inLink = inLinks.values.firstOrNull { it.id == link && it.up } ?: return@withContext false
        val server = server ?: return@withContext false
        // O singura notificare in zbor pe legatura; onNotificationSent spune daca a plecat.
        inLink.lock.withLock {
            // The deferred is stored before notifying, so onNotificationSent, or dropIn on
            // disconnect, can complete it.
            val done = CompletableDeferred<Boolean>().also { inLink.sent = it }
            // From API 33 the call returns a status code; older versions return a Boolean and take
            // the value from the characteristic.
            val queued = if (Build.VERSION.SDK_INT >= 33) {
                server.notifyCharacteristicChanged(inLink.device, meshChar, false, frame) == BluetoothStatusCodes.SUCCESS
            } else {
                @Suppress("DEPRECATION")
                server.notifyCharacteristicChanged(inLink.device, meshChar.apply { value = frame }, false)
            }
            // Returns false when the stack refuses the notification. Otherwise it suspends until
            // onNotificationSent reports GATT success, or dropIn completes it with false.
            queued && awaitNotificationSent(done)
        }
    }

    private suspend fun sendOut(link: OutLink, frame: ByteArray): Boolean {
        val gatt = link.gatt
        val char = link.char
        // Returns false until the link is ready and has the subscribed characteristic.
        if (!link.ready || gatt == null || char == null) return false
        // Runs through link.ops, so the write waits for any other GATT operation on the link and
        // then for onCharacteristicWrite; WRITE_TYPE_DEFAULT is a write with response.
        return link.ops.run {
            if (Build.VERSION.SDK_INT >= 33) {
                gatt.writeCharacteristic(char, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) ==
                    BluetoothStatusCodes.SUCCESS
            } else {
                @Suppress("DEPRECATION")
                gatt.writeCharacteristic(char.apply { value = frame })
            }
        }
    }

    /** Conecteaza clientul GATT, cere MTU-ul, gaseste caracteristica mesh si porneste notificarile. */
    internal suspend fun setUp(link: OutLink, device: BluetoothDevice): Boolean {
        // Each step goes through ops, so it starts only after the previous step's callback, and it
        // fails at once if the connection has dropped.
        val ops = link.ops
        val connected = ops.run {
            // The link itself is the GATT callback, and autoConnect false makes a direct
            // connection attempt. The op finishes in onConnectionStateChange: with success when
            // connected, otherwise through drop.
            link.gatt = device.connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE)
            link.gatt != null
        }
        val gatt = link.gatt
        if (!connected || gatt == null) return false
        // Un MTU refuzat lasa legatura la 23.
        ops.run { gatt.requestMtu(MTU) }
        // Discovery has to finish before getService can return SERVICE.
        if (!ops.run { gatt.discoverServices() }) return false
        val char = gatt.getService(SERVICE)?.getCharacteristic(CHAR) ?: return false
        val cccd = char.getDescriptor(CCCD) ?: return false
        // The local enable makes the stack deliver notifications, and the CCCD write below asks
        // the peer to send them; both are needed.
        if (!gatt.setCharacteristicNotification(char, true)) return false
        val subscribed = ops.run {
            if (Build.VERSION.SDK_INT >= 33) {
                gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ==
                    BluetoothStatusCodes.SUCCESS
            } else {
                @Suppress("DEPRECATION")
                gatt.writeDescriptor(cccd.apply { value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE })
            }
        }
        // char is set only after subscribing, so sendOut refuses frames until then.
        if (subscribed) link.char = char
        return subscribed
    }

    /**
     * Inchide o legatura de iesire. [disable]: o inchidem noi, deci intai deconectam; cand a cazut
     * singura, nu mai e nimic de deconectat. GATT-ul se inchide putin mai tarziu. O legatura gata
     * da LinkDown, una care nu a ajuns gata ConnectFailed.
     */
    internal fun closeOut(link: OutLink, disable: Boolean) {
        // closed makes a second close do nothing, and frames arriving after it are discarded in
        // onCharacteristicChanged.
        if (link.closed) return
        link.closed = true
        // Fails any GATT op in progress, so a setUp or sendOut waiting on it resumes with false.
        link.ops.drop()
        outLinks.remove(link.id)
        // With no gatt object (connectGatt not called yet, or it returned null) there is nothing
        // to disconnect or close.
        link.gatt?.let { gatt ->
            if (disable) gatt.disconnect()
            scope.launch { closeOut(gatt) }
        }
        if (link.ready) log("legatura ${link.id} inchisa")
        // Example: a link closed during setup (ready false) reports ConnectFailed with its
        // address, and the engine clears its pending entry; a ready link reports LinkDown with its
        // id.
        events.trySend(if (link.ready) RadioEvent.LinkDown(link.id) else RadioEvent.ConnectFailed(link.address))
    }

    /** Legatura de intrare s-a terminat: notificarea in zbor esueaza, iar una abonata da LinkDown. */
    private fun dropIn(link: InLink) {
        // Removed by address, so a later connection from the same device gets a new InLink with a
        // new id.
        inLinks.remove(link.device.address)
        link.sent?.complete(false)
        // The deferred is completed with false even if it already finished; completing a finished
        // deferred has no effect.
        if (link.up) events.trySend(RadioEvent.LinkDown(link.id))
    }

    private fun advParams(): AdvertisingSetParameters {
        // A shorter interval goes with more TX power: LOW_LATENCY advertises most often and
        // loudest, LOW_POWER least often and quietest.
        val (interval, power) = when (advMode) {
            PowerMode.LOW_POWER -> AdvertisingSetParameters.INTERVAL_HIGH to AdvertisingSetParameters.TX_POWER_LOW
            PowerMode.BALANCED -> AdvertisingSetParameters.INTERVAL_MEDIUM to AdvertisingSetParameters.TX_POWER_MEDIUM
            PowerMode.LOW_LATENCY -> AdvertisingSetParameters.INTERVAL_LOW to AdvertisingSetParameters.TX_POWER_HIGH
        }
        // Legacy mode limits the advertisement to 31 bytes, and the set must be connectable for
        // peers to open GATT links.
        return AdvertisingSetParameters.Builder()
            .setLegacyMode(true)
            .setConnectable(true)
            .setScannable(true)
            .setInterval(interval)
            .setTxPowerLevel(power)
            .build()
    }

    /** Serviciul mesh si, sub el, prefixul nodului (4 octeti, big-endian) urmat de flag-uri. */
    private fun advData(): AdvertiseData = AdvertiseData.Builder()
        .addServiceUuid(SERVICE_ID)
        .addServiceData(SERVICE_ID, ByteBuffer.allocate(5).putInt((nodeId ushr 32).toInt()).put(flags.toByte()).array())
        .build()

    private fun startScan() {
        // Uses the same power-mode mapping as advParams.
        val mode = when (scanMode) {
            PowerMode.LOW_POWER -> ScanSettings.SCAN_MODE_LOW_POWER
            PowerMode.BALANCED -> ScanSettings.SCAN_MODE_BALANCED
            PowerMode.LOW_LATENCY -> ScanSettings.SCAN_MODE_LOW_LATENCY
        }
        // The filter on SERVICE_ID means only devices advertising the mesh service produce
        // results.
        adapter.bluetoothLeScanner?.startScan(
            listOf(ScanFilter.Builder().setServiceUuid(SERVICE_ID).build()),
            ScanSettings.Builder().setScanMode(mode).build(),
            scanCallback,
        )
    }

    /**
     * Results are posted, so PeerSeen events keep their order on the radio thread.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) = post {
            val data = result.scanRecord?.getServiceData(SERVICE_ID)
            // Fewer than 4 bytes of service data give a null prefix; bytes 0 to 3 are the
            // big-endian prefix that advData writes.
            val prefix = data?.takeIf { it.size >= 4 }?.let { ByteBuffer.wrap(it).int }
            // The byte is read unsigned, so 0x80 becomes 128 rather than -128; a missing byte
            // gives 0.
            val flags = data?.getOrNull(4)?.toInt()?.and(0xFF) ?: 0
            events.trySend(RadioEvent.PeerSeen(result.device.address, prefix, flags, result.rssi))
        }

        override fun onScanFailed(errorCode: Int) = post {
            log("scanare esuata: $errorCode")
            // Only the scanning field is cleared; the scan is not restarted here.
            report(status.copy(scanning = false))
        }
    }

    private val serverCallback = object : BluetoothGattServerCallback() {
        // Every state except CONNECTED, errors included, ends the incoming link. getOrPut keeps an
        // existing entry on a repeated CONNECTED callback instead of taking a new id.
        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) = post {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                inLinks.getOrPut(device.address) { InLink(device, nextId++) }
            } else {
                inLinks[device.address]?.let { dropIn(it) }
            }
        }

        override fun onMtuChanged(device: BluetoothDevice, mtu: Int) = post {
            // Clamped to 515 and stored only for a known central. It is read when the central
            // subscribes, so a change after that does not reach the engine's maxFrame.
            inLinks[device.address]?.mtu = minOf(mtu, MTU)
        }

        /** Abonarea centralului la notificari ridica legatura. */
        override fun onDescriptorWriteRequest(
            device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray,
        ) = post {
            // The response is sent before the lookup, so even unknown devices get an answer to
            // their write.
            if (responseNeeded) server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null)
            val link = inLinks[device.address] ?: return@post
            // Only an ENABLE_NOTIFICATION_VALUE write on the CCCD counts; other writes leave the
            // link as it is.
            val subscribe = descriptor.uuid == CCCD &&
                value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            if (subscribe && !link.up) {
                link.up = true
                log("central ${device.address.takeLast(5)} abonat")
                // maxFrame is the MTU minus the 3-byte ATT header: 20 bytes at the default 23, and
                // 512 at 515.
                events.trySend(RadioEvent.LinkUp(link.id, device.address, outgoing = false, maxFrame = link.mtu - 3))
            }
        }

        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray,
        ) = post {
            if (responseNeeded) server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null)
            // Writes from a central that has not subscribed are answered, but their data is
            // dropped; after subscription they go to the engine under the link id.
            inLinks[device.address]?.takeIf { it.up }?.let { events.trySend(RadioEvent.Frame(it.id, value)) }
        }

        override fun onNotificationSent(device: BluetoothDevice, status: Int) = post {
            // Completes the pending notification for this central; a completed deferred ignores a
            // second completion.
            inLinks[device.address]?.sent?.complete(status == BluetoothGatt.GATT_SUCCESS)
        }
    }

    /** Operatiile unui set de difuzare, fiecare cu starea asteptata de la [AdvSetCallback]. */
    internal enum class AdvOp { ENABLE, DISABLE, PARAMETERS, DATA }

    /** Setul de difuzare: callback-ul legat acum, setul pornit si operatiile care isi asteapta starea. */
    internal inner class AdvSet {
        /**
         * Replaced on every attach, together with the start deferred.
         */
        var callback: AdvSetCallback? = null
            private set
        /**
         * Assigned only on a successful start; while it is null, onAdvSet skips updates.
         */
        var set: AdvertisingSet? = null
            private set

        // Pornirea ceruta; inainte de prima cerere raspunde deja cu esec.
        private var starting = CompletableDeferred(AdvertisingSetCallback.ADVERTISE_FAILED_INTERNAL_ERROR)
        /**
         * Only onAdvSet adds entries, and it does so under advLock, so each op kind has at most
         * one waiter.
         */
        private val pending = HashMap<AdvOp, CompletableDeferred<Int>>()

        /** Leaga un callback nou, pentru o pornire noua; rezultatele celui vechi sunt ignorate. */
        fun attach(): AdvSetCallback {
            // A new deferred for each start request; without it, awaitStart would return the
            // previous start's outcome.
            starting = CompletableDeferred()
            return AdvSetCallback(this@BleRadio, this).also { callback = it }
        }

        fun started(s: AdvertisingSet?, status: Int) {
            val ok = status == ADVERTISE_SUCCESS
            if (ok) set = s else log("difuzare esuata: $status")
            // Completing starting resumes every onAdvSet waiting on the start; the report changes
            // only the advertising field of the last status.
            starting.complete(status)
            report(this@BleRadio.status.copy(advertising = ok))
        }

        fun finish(op: AdvOp, status: Int) {
            // A status for an op no one is waiting on is ignored.
            pending.remove(op)?.complete(status)
        }

        /**
         * Ruleaza [action] si asteapta starea lui [op]. Cu [op] null asteapta pornirea setului,
         * ceruta deja ([action] poate lipsi).
         */
        suspend fun await(op: AdvOp?, action: (() -> Unit)?): Int {
            // The deferred is registered before action runs, so a callback that fires right away
            // still finds it.
            val done = if (op == null) starting else CompletableDeferred<Int>().also { pending[op] = it }
            action?.invoke()
            return awaitStatus(done)
        }
    }

    /** Operatiile GATT ale unei legaturi de iesire: una in zbor, fiecare asteptandu-si callback-ul. */
    internal class GattOps {
        private val lock = Mutex()
        private var done: CompletableDeferred<Int>? = null

        /** Conexiunea a cazut sau a fost inchisa: operatiile nu mai primesc raspuns. */
        var dropped = false
            private set

        /** Porneste operatia cu [start] si spune daca s-a terminat cu succes. */
        suspend fun run(start: () -> Boolean): Boolean = lock.withLock {
            // After drop, every new op fails at once without starting anything.
            if (dropped) return false
            // Assigned before start() so that a fast callback completes this op and not an older
            // one.
            val d = CompletableDeferred<Int>().also { done = it }
            // When start() returns false the stack refused the call and no callback will arrive,
            // so nothing is awaited.
            start() && awaitStatus(d) == BluetoothGatt.GATT_SUCCESS
        }

        fun finish(status: Int) {
            // Only the latest op is completed; later calls on a completed deferred have no effect.
            done?.complete(status)
        }

        fun drop() {
            dropped = true
            // Fails the op in progress so its caller resumes.
            finish(BluetoothGatt.GATT_FAILURE)
        }
    }

    /** Legatura de iesire: aici suntem clientul GATT; callback-urile ei trec pe firul radio. */
    internal inner class OutLink(val id: Int, val address: String) : BluetoothGattCallback() {
        /**
         * One per link, putting connect, MTU, discovery, descriptor and characteristic writes in a
         * single line.
         */
        val ops = GattOps()
        var closed = false
        var ready = false
        /**
         * The BLE default ATT MTU, kept until onMtuChanged reports another value.
         */
        var mtu = 23

        /** Cadre sosite inainte de LinkUp, in ordinea sosirii. */
        val early = mutableListOf<ByteArray>()
        var gatt: BluetoothGatt? = null
        var char: BluetoothGattCharacteristic? = null

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = post {
            // A successful connection finishes the connect op that setUp started.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                ops.finish(status)
            } else {
                // Operatia in curs esueaza; o legatura gata se inchide aici, una in pregatire in connectLater.
                ops.drop()
                if (ready) closeOut(this, disable = false)
            }
        }

        /**
         * On failure the MTU keeps its old value, but the op still completes so setUp can
         * continue.
         */
        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = post {
            if (status == BluetoothGatt.GATT_SUCCESS) this.mtu = minOf(mtu, MTU)
            ops.finish(status)
        }

        /**
         * A non-success status makes the waiting op return false.
         */
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = post { ops.finish(status) }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) =
            post { ops.finish(status) }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
            post { ops.finish(status) }

        /** Pana la API 33 valoarea vine doar prin caracteristica. */
        @Deprecated("API < 33")
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            // Forwards only below API 33, where this is the overload the stack calls.
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT < 33) onCharacteristicChanged(g, c, c.value)
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray) =
            post {
                // Frames that arrive before ready wait in early; after close they are dropped.
                when {
                    closed -> Unit
                    ready -> events.trySend(RadioEvent.Frame(id, value))
                    else -> early += value
                }
            }

        /**
         * The PHY values are only logged.
         */
        override fun onPhyRead(g: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            post { log("phy ${address.takeLast(5)} tx=$txPhy rx=$rxPhy") }
    }

    /** Legatura de intrare: un central conectat la serverul nostru GATT. */
    internal class InLink(val device: BluetoothDevice, val id: Int) {
        /**
         * The same default of 23 as OutLink until onMtuChanged changes it.
         */
        var mtu = 23

        /** Centralul s-a abonat la notificari: legatura e sus. */
        var up = false
        /**
         * Allows one notification in flight per central.
         */
        val lock = Mutex()
        /**
         * The latest notification's deferred; it stays in place after it completes.
         */
        var sent: CompletableDeferred<Boolean>? = null
    }

    companion object {
        /** Serviciul mesh, in forma scurta de 16 biti, ca difuzarea sa incapa in 31 de octeti. */
        internal val SERVICE: UUID = UUID.fromString("0000fa5a-0000-1000-8000-00805f9b34fb")

        /** Caracteristica cadrelor: scrisa de central, notificata de periferic. */
        internal val CHAR: UUID = UUID.fromString("5d1c0e7a-4b2f-4c1e-9a3d-7f0b6e2a9c11")
        /**
         * The standard Client Characteristic Configuration descriptor UUID.
         */
        internal val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** MTU-ul cerut: o valoare de atribut are cel mult 512 octeti, deci cadrele raman la 512. */
        internal const val MTU = 515
        /**
         * The ParcelUuid form that the advertising and scan filter APIs take.
         */
        private val SERVICE_ID = ParcelUuid(SERVICE)
    }
}
