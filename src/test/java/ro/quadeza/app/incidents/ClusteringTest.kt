/*
 * Pins the incident clustering rules: a 5-minute window measured from the first report, separation
 * by category and zone, ordering of clusters, which statuses each filter accepts, and how a
 * cluster picks its lead, status and latest time.
 */
package ro.quadeza.app.incidents

import org.junit.Assert.assertEquals
import org.junit.Test
import ro.quadeza.app.data.StaffIncident

class ClusteringTest {
    /**
     * min is minutes since 0, turned into milliseconds; defaults give zone A, category 1, severity
     * 1, status 0.
     */
    private fun inc(id: String, min: Long, zone: String = "A", cat: Int = 1, sev: Int = 1, status: Int = 0) =
        StaffIncident(id, cat, sev, zone, status, min * 60_000L)

    /**
     * Each cluster becomes the list of its incident ids, in output order.
     */
    private fun ids(list: List<StaffIncident>) =
        Clustering.cluster(list).map { c -> c.incidents.map { it.incidentId } }

    @Test
    fun windowAndGates() {
        // Fereastra pleaca de la primul raport: 0, 4, 8 -> [0, 4], [8]; exact 5 minute ramane.
        assertEquals(listOf(listOf("c"), listOf("a", "b")), ids(listOf(inc("c", 8), inc("a", 0), inc("b", 4))))
        // Times 0 and 5 min still join, so the boundary is inclusive.
        assertEquals(listOf(listOf("a", "b")), ids(listOf(inc("a", 0), inc("b", 5))))
        // Categoria, zona si lipsa zonei despart.
        val split = listOf(inc("a", 0), inc("b", 1, cat = 2), inc("c", 2, zone = "B"), inc("d", 3, zone = ""))
        assertEquals(4, ids(split).size)
        // Two reports with no zone stay apart even at the same time and category.
        assertEquals(2, ids(listOf(inc("a", 0, zone = ""), inc("b", 0, zone = ""))).size)
    }

    @Test
    fun orderBySeverityThenLatest() {
        val list = listOf(inc("x", 0, zone = "X", sev = 3), inc("y", 10, zone = "Y"), inc("z", 20, zone = "Z"))
        // x has severity 3 and leads; y and z both have severity 1, so the later z at 20 min comes
        // before y at 10 min.
        assertEquals(listOf(listOf("x"), listOf("z"), listOf("y")), ids(list))
    }

    @Test
    fun matchesEachFilter() {
        val hits = StatusFilter.entries.map { f ->
            (0..4).filter { Clustering.matches(IncidentCluster(listOf(inc("a", 0, status = it))), f) }
        }
        // Results follow StatusFilter.entries order: the first filter takes all five statuses, the
        // others take 0–1, 2 and 3–4.
        assertEquals(listOf(listOf(0, 1, 2, 3, 4), listOf(0, 1), listOf(2), listOf(3, 4)), hits)
    }

    @Test
    fun clusterLeadAndStatus() {
        val c = IncidentCluster(
            listOf(inc("a", 0, sev = 3, status = 3), inc("b", 1, sev = 3, status = 2), inc("c", 2, status = 1)),
        )
        // Of the two severity-3 reports, b is the lead.
        assertEquals("b", c.lead.incidentId)
        // Cluster status 1 is the lowest of 3, 2 and 1, and latestAt is c's 2 minutes, which is
        // 120000 ms.
        assertEquals(1, c.status)
        assertEquals(2 * 60_000L, c.latestAt)
    }
}
