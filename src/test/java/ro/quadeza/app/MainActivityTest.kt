/*
 * Drives MainActivity under Robolectric from first launch to a sent test ping. It checks that all
 * five permissions are requested, that an empty permission result does not start the mesh, and
 * that a real grant starts scanning. It then reads the Compose semantics tree to find the title,
 * the node id and the send button, presses the button, and waits for the result line. Before the
 * last assertion it renders the window to a PNG.
 */
package ro.quadeza.app

import android.Manifest
import android.bluetooth.BluetoothManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ro.quadeza.app.core.shortHex
import java.io.File
import java.time.Duration

/**
 * Native graphics mode lets the decor view be drawn into a real bitmap, and the qualifiers fix a
 * 390x844 dp xhdpi screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w390dp-h844dp-xhdpi")
class MainActivityTest {
    /**
     * Depth-first search for the first view that implements ViewRootForTest, which is the Compose
     * host and gives access to its semantics owner.
     */
    private fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    /**
     * Flattens the semantics tree in pre-order, parent before children.
     */
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /**
     * Joins all Text values with the default ", " separator; a node without text gives an empty
     * string, which is how screen() drops it.
     */
    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

    @Test
    fun startsAndPings() {
        val app = RuntimeEnvironment.getApplication()
        // The shadow Bluetooth adapter is switched on so the radio sees an enabled adapter.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        val all = setOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val activity = controller.get()
        // The sleep gives background threads real time to run; idleFor then runs main-looper tasks
        // due within the next 100 ms of shadow time.
        fun idle() {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        // Fara permisiuni activitatea le cere pe toate cinci; mesh-ul porneste abia cand sunt date.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(all, asked.requestedPermissions.toSet())
        // Cererea refacuta dupa o rotire, cu dialogul inca deschis, e anulata cu liste goale inainte
        // de start; raspunsul gol ajunge la start si nu e o aprobare.
        activity.onRequestPermissionsResult(asked.requestCode, arrayOf(), IntArray(0))
        // Brings the activity to visible so Compose lays out the content and the semantics tree
        // exists.
        controller.start().postCreate(null).resume().visible()
        val owner = root(activity.window.decorView)!!.semanticsOwner
        fun screen() = nodes(owner.unmergedRootSemanticsNode).filter { text(it).isNotEmpty() }
        val mesh = AppContainer.get(app).engine.state
        // Ten idle rounds with no grant; scanning must still be off afterwards.
        repeat(10) { idle() }
        assertFalse(mesh.value.radio.scanning)
        // The grant is recorded in the shadow first, then reported; IntArray of zeros means every
        // entry is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(all.size))
        // Waits at most 50 rounds and stops idling as soon as scanning starts.
        for (i in 0 until 50) if (!mesh.value.radio.scanning) idle()
        assertTrue(mesh.value.radio.scanning)
        val texts = screen().map { text(it) }
        assertTrue(texts.contains(activity.getString(R.string.demo_title)))
        // The short hex form of the node id must appear inside some visible text.
        val node = AppContainer.get(app).nodeId.shortHex()
        assertTrue(texts.any { node in it })

        // Butonul e nodul parinte al textului, cu actiunea de apasare.
        val send = screen().first { text(it) == activity.getString(R.string.demo_send_test) }
        send.parent!!.config[SemanticsActions.OnClick].action!!()
        // Up to 50 rounds waiting for a line containing "TEST #"; line stays null if none ever
        // appears.
        var line: String? = null
        for (i in 0 until 50) {
            idle()
            line = screen().map { text(it) }.firstOrNull { "TEST #" in it }
            if (line != null) break
        }
        // Prints the whole screen text to the test output.
        println(screen().joinToString("\n") { text(it) })

        // The bitmap matches the laid-out decor size; the PNG goes to target/screen.png.
        val decor = activity.window.decorView
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bmp))
        File("target/screen.png").apply { parentFile!!.mkdirs() }.outputStream().use {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Asserted after the screenshot so the image is written even when the send did not
        // succeed.
        assertTrue(line != null && "trimis" in line)
    }
}
