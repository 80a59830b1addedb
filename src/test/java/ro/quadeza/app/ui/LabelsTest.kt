/*
 * Runs under Robolectric with Romanian resources and checks the text helpers in Labels and
 * hopsText: clock times, relative ages, hop counts and list timestamps. The last test also checks
 * that hopsText renders through Compose. The default time zone is set to Europe/Bucharest while
 * each test runs, so the expected clock strings do not depend on the machine's zone.
 */
package ro.quadeza.app.ui

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ro")
class LabelsTest {
    /**
     * JUnit creates a new instance for each test, so this runs before every test. It saves the
     * machine's zone and switches to Bucharest, and restore puts the saved zone back.
     */
    private val zone = TimeZone.getDefault().also { TimeZone.setDefault(TimeZone.getTimeZone("Europe/Bucharest")) }
    private val res = RuntimeEnvironment.getApplication().resources
    private val min = 60_000L

    @After
    fun restore() = TimeZone.setDefault(zone)

    @Test
    fun clockAgoHops() {
        assertEquals("02:05", Labels.clock(5 * min)) // UTC+2 iarna
        // 59 seconds still reads as "acum", so minute wording starts at a full minute. 150 minutes
        // gives "2 ore", so a partial hour is dropped.
        val ago = listOf(59_000L, min, 5 * min, 20 * min, 60 * min, 150 * min).map { Labels.ago(res, 0, it) }
        val want = listOf("acum", "acum 1 minut", "acum 5 minute", "acum 20 de minute", "acum 1 oră", "acum 2 ore")
        assertEquals(want, ago)
        val hops = listOf(0, 1, 3).map { Labels.hops(res, it) }
        assertEquals(listOf("direct", "prin 1 telefon", "prin 3 telefoane"), hops)
    }

    @Test
    fun listTime() {
        val now = 1_700_042_400_000L // 15.11.2023 12:00 la Bucuresti
        // Three hours before noon on the same day shows the clock time, 09:00. Thirteen hours back
        // falls at 23:00 the day before, so it shows "ieri". Two days back shows the full date.
        val times = listOf(now - 30_000, now - 5 * min, now - 180 * min, now - 780 * min, now - 2880 * min)
        val got = times.map { Labels.listTime(res, it, now) }
        assertEquals(listOf("acum", "5 min", "09:00", "ieri", "13.11.2023"), got)
    }

    @Test
    fun hopsTextInCompose() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { BasicText(hopsText(2)) }
        // Draining the main looper lets the composition run before the semantics tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // The content view holds the ComposeView, whose first child is the root implementing
        // ViewRootForTest; its semantics owner exposes the rendered text.
        val root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
        // Collects Text semantics depth first, parent before children, so the list holds every
        // string on screen in tree order.
        fun texts(n: SemanticsNode): List<String> =
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)
        assertEquals(listOf("prin 2 telefoane"), texts(root))
    }
}
