/*
 * Checks the pure helpers behind the view model: which reports and incidents count as closed,
 * which point a report is filed at, and how the navigation stack takes a new destination.
 */
package ro.quadeza.app.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import ro.quadeza.app.data.MyReport
import ro.quadeza.app.data.Settings
import ro.quadeza.app.data.StaffIncident
import ro.quadeza.app.location.GeoFix
import ro.quadeza.app.venue.GeoPoint
import ro.quadeza.app.venue.Venue
import ro.quadeza.app.venue.Zone

class ViewModelHelpersTest {
    private fun zone(id: String, x: Double) =
        Zone(id, "", id, listOf(GeoPoint(0.0, x), GeoPoint(0.0, x + 1), GeoPoint(1.0, x)))

    @Test
    fun closedReportsAndIncidents() {
        val mine = listOf(MyReport("a", 2, false), MyReport("b", 3, false), MyReport("c", 1, true))
        // b, with 3, and c, with its flag set, count as closed; a, with 2, stays open.
        assertEquals(listOf("b", "c"), closedReports(mine))
        // c e rezolvat, dar grupul lui mai are un incident deschis.
        val staff = listOf(
            StaffIncident("a", 1, 1, "A", 3, 0), StaffIncident("b", 1, 1, "A", 4, 1),
            StaffIncident("c", 1, 1, "B", 3, 0), StaffIncident("d", 1, 1, "B", 1, 1),
        )
        // Group A holds 3 and 4, so both of its incidents close. Group B still holds d at 1, which
        // keeps c open as well.
        assertEquals(listOf("a", "b"), closedIncidents(staff))
    }

    @Test
    fun currentPoint() {
        val fix = GeoFix(3.0, 4.0, 1_000L)
        // A fix aged exactly MAX_AGE_MS still counts; one millisecond later it is dropped.
        val fresh = 1_000L + GeoFix.MAX_AGE_MS
        assertEquals(GeoPoint(1.0, 2.0), currentPoint(Settings(1.0, 2.0), fix, fresh))
        // Settings with only one coordinate are ignored in favour of the fix.
        assertEquals(GeoPoint(3.0, 4.0), currentPoint(Settings(1.0, null), fix, fresh))
        assertNull(currentPoint(Settings(null, 2.0), fix, fresh + 1))
    }

    @Test
    fun reportPoint() {
        val venue = Venue(listOf(zone("A", 0.0), zone("B", 2.0)))
        val inA = GeoPoint(0.25, 0.25)
        // With no zone id the point passes through unchanged. With a zone, the same object is
        // returned only if it lies inside that zone's polygon; otherwise the result is null.
        assertSame(inA, reportPoint("", inA, venue))
        assertSame(inA, reportPoint("A", inA, venue))
        assertNull(reportPoint("B", inA, venue))
        assertNull(reportPoint("A", GeoPoint(0.5, 1.5), venue))
    }

    @Test
    fun push() {
        val stack = mutableListOf<Dest>(Dest.Demo)
        stack.push(Dest.Conversation("x"))
        stack.push(Dest.Conversation("x"))
        stack.push(Dest.Demo)
        // Pushing a destination equal to the top is ignored, but an equal entry deeper in the
        // stack does not block the push.
        assertEquals(listOf(Dest.Demo, Dest.Conversation("x"), Dest.Demo), stack)
    }
}
