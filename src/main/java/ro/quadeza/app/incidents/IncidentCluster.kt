package ro.quadeza.app.incidents

import ro.quadeza.app.data.StaffIncident

/**
 * Un grup de incidente afisat ca un singur rand; statutul e cel mai mic
 * dintre statuturile incidentelor din grup.
 */
class IncidentCluster(val incidents: List<StaffIncident>) {
    /** Incidentul afisat: cel mai grav, apoi cel mai recent. */
    val lead: StaffIncident =
        incidents.maxWith(compareBy({ it.severity }, { it.reportedAt }))
    val count: Int
        get() = incidents.size
    /**
     * incidents must not be empty, since maxOf and minOf throw on an empty list. The lowest status
     * wins, so a group shows open while any member is open.
     */
    val severity: Int = incidents.maxOf { it.severity }
    val status: Int = incidents.minOf { it.status }
    val latestAt: Long = incidents.maxOf { it.reportedAt }
}
