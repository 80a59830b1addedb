/*
 * Builds the process-wide set of mesh objects once and starts them on demand. A random node id
 * that is never zero is read from shared preferences, or created and stored there. The packet log,
 * radio, engine and pinger are built in field order, each using the objects built before it.
 * start() brings up the BLE radio, the engine and the pinger, then feeds battery broadcasts into
 * the engine's power policy, and get() returns the single instance.
 */
package ro.quadeza.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ro.quadeza.app.ble.BleRadio
import ro.quadeza.app.core.Clock
import ro.quadeza.app.demo.TestPinger
import ro.quadeza.app.mesh.MeshEngine
import ro.quadeza.app.mesh.PacketLog
import ro.quadeza.app.mesh.Radio
import kotlin.random.Random

/**
 * Clasele aplicatiei, create o singura data pe proces. [radio] e radioul BLE al telefonului,
 * afara de cazul in care cine creeaza containerul da altul.
 */
class AppContainer(context: Context, radio: Radio? = null) {
    private val app = context.applicationContext

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others in this scope; the
     * engine's loops run here on the Default pool.
     */
    val meshScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val clock = Clock()

    /** Id-ul acestui nod: aleator, nenul, pastrat in preferinte. */
    val nodeId: Long = app.getSharedPreferences("quadeza", Context.MODE_PRIVATE).let { prefs ->
        prefs.getLong("node_id", 0L).takeIf { it != 0L }
            ?: generateSequence { Random.nextLong() }.first { it != 0L }
                .also { prefs.edit().putLong("node_id", it).apply() }
    }

    /**
     * Records are kept only in debug builds, and each formatted line goes to logcat under TAG.
     */
    val packetLog = PacketLog(enabled = BuildConfig.DEBUG).apply {
        sink = { Log.d(TAG, it) }
    }
    /**
     * A radio passed to the constructor replaces the BLE one; start() then does not start it,
     * because only a BleRadio is started there.
     */
    val radio: Radio = radio ?: BleRadio(app, nodeId, packetLog, clock)
    val engine = MeshEngine(this.radio, nodeId, packetLog, clock, meshScope)
    val pinger = TestPinger(this)

    private var started = false

    /** Porneste radioul, mesh-ul si testul de ping; apelurile urmatoare nu mai fac nimic. */
    fun start() {
        // Later calls return here, so the radio, the loops and the battery receiver are started
        // and registered once.
        if (started) return
        started = true
        (radio as? BleRadio)?.start()
        engine.start()
        pinger.start()
        // Nivelul bateriei ajunge la politica de putere; intentul e lipicios, deci vine si acum.
        app.registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(c: Context, i: Intent) {
                    val level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    val plugged = i.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                    // Example: level 37 with scale 50 gives 74 percent. A missing level (-1) or a
                    // zero scale is ignored, and any nonzero EXTRA_PLUGGED value counts as
                    // charging.
                    if (level >= 0 && scale > 0) engine.setBattery(level * 100 / scale, plugged)
                }
            },
            IntentFilter(Intent.ACTION_BATTERY_CHANGED),
        )
    }

    companion object {
        const val TAG = "Quadeza"

        @Volatile
        private var instance: AppContainer? = null

        /** Containerul unic al procesului. */
        fun get(context: Context): AppContainer = instance ?: synchronized(this) {
            // The second read inside synchronized stops two threads from both building a
            // container; @Volatile makes the stored instance visible to other threads.
            instance ?: AppContainer(context).also { instance = it }
        }
    }
}
