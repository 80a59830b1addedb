/*
 * Groups incidents into display clusters. Incidents are first sorted by report time and then split
 * into those with a zone and those without. Incidents with a zone are grouped by their category
 * and zone pair. Each group is then cut into runs in which every incident lies within WINDOW_MS of
 * the run's first incident. Incidents without a zone each become a cluster of one. Clusters are
 * ordered by severity, then by latest report time, both descending.
 */
package ro.quadeza.app.incidents

import ro.quadeza.app.data.StaffIncident

/**
 * Grupeaza incidentele pentru afisare: aceeasi categorie si zona, in
 * fereastra WINDOW_MS; cele fara zona raman fiecare singure.
 */
object Clustering {
    /**
     * Five minutes in milliseconds, i.e. 300000.
     */
    const val WINDOW_MS = 5L * 60L * 1000L

    fun cluster(incidents: List<StaffIncident>): List<IncidentCluster> {
        val (located, unlocated) = incidents
            .sortedBy { it.reportedAt }
            .partition { it.zone.isNotEmpty() }

        // Zona + categoria e poarta; fereastra a 5 minute e bariera
        val out = mutableListOf<MutableList<StaffIncident>>()
        located.groupBy { it.category to it.zone }.forEach { (_, group) ->
            var current = mutableListOf<StaffIncident>()
            for (incident in group) {
                // The window is measured from the run's first incident, not the previous one: at
                // minutes 0, 4, 6 and 9, minute 6 starts a new run because 6 − 0 > 5, and minute 9
                // joins it.
                if (current.isNotEmpty() &&
                    incident.reportedAt - current.first().reportedAt > WINDOW_MS
                ) {
                    out.add(current)
                    current = mutableListOf()
                }
                current.add(incident)
            }
            if (current.isNotEmpty()) out.add(current)
        }
        unlocated.forEach { out.add(mutableListOf(it)) }

        return out
            .map { IncidentCluster(it) }
            .sortedWith(
                compareByDescending<IncidentCluster> { it.severity }
                    .thenByDescending { it.latestAt },
            )
    }

    fun matches(cluster: IncidentCluster, filter: StatusFilter): Boolean = when (filter) {
        StatusFilter.ALL -> true
        // A cluster's status is its lowest member status, so a single open incident keeps the
        // whole cluster open.
        StatusFilter.OPEN -> cluster.status <= 1
        StatusFilter.TAKEN -> cluster.status == 2
        StatusFilter.RESOLVED -> cluster.status >= 3
    }
}
