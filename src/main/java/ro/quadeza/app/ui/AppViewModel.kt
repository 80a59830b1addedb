package ro.quadeza.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.StateFlow
import ro.quadeza.app.AppContainer
import ro.quadeza.app.data.MyReport
import ro.quadeza.app.data.Settings
import ro.quadeza.app.data.StaffIncident
import ro.quadeza.app.incidents.Clustering
import ro.quadeza.app.incidents.StatusFilter
import ro.quadeza.app.location.GeoFix
import ro.quadeza.app.mesh.LogEntry
import ro.quadeza.app.mesh.MeshState
import ro.quadeza.app.venue.GeoPoint
import ro.quadeza.app.venue.Venue

/** Starea ecranelor, peste containerul procesului. */
class AppViewModel(app: Application) : AndroidViewModel(app) {
    private val container = AppContainer.get(app)

    /** Id-ul acestui nod. */
    val nodeId: Long get() = container.nodeId

    /** Radioul, legaturile si vecinii vazuti. */
    val mesh: StateFlow<MeshState> get() = container.engine.state

    /** Liniile testului de ping. */
    val tests: StateFlow<List<String>> get() = container.pinger.lines

    /** Intrarile jurnalului de pachete. */
    val log: StateFlow<List<LogEntry>> get() = container.packetLog.entries

    /** Conversatia deschisa acum (o seteaza ecranul ei), sau null. */
    var openConversation: String? = null

    fun sendTest() = container.pinger.ping()

    fun clearTests() = container.pinger.clear()

    fun clearLog() = container.packetLog.clear()

    /** Jurnalul ca text, pentru partajare. */
    fun exportLog(): String = container.packetLog.exportText()

    /** Iesirea din [conversation]: daca e cea deschisa, nu mai e niciuna deschisa. */
    fun leaveConversation(conversation: String) {
        if (openConversation == conversation) openConversation = null
    }
}

/** Push [dest] onto the back stack, unless it's already the top screen (no duplicate entries). */
internal fun MutableList<Dest>.push(dest: Dest) {
    // Only the top entry is compared, using equals. Pushing B onto [A, B] leaves it unchanged, but
    // pushing A gives [A, B, A].
    if (lastOrNull() != dest) add(dest)
}

// --- Data ---

/**
 * The point the attendee is standing at:
 * 1. The settings' simulated `simLat/simLon`, when both are set; these outrank the rest.
 * 2. The [fix], while it is fresh.
 * null = no usable point.
 */
internal fun currentPoint(
    settings: Settings,
    fix: GeoFix?,
    nowMs: Long,
): GeoPoint? {
    // The settings values are read once into locals so the null checks below smart-cast, and both
    // checks see the same values.
    val simLat = settings.simLat
    val simLon = settings.simLon
    return when {
        // A simulated point needs both halves. With only one set, this falls through to the fix. A
        // simulated point is never subject to freshness.
        simLat != null && simLon != null ->
            GeoPoint(
                simLat,
                simLon,
            )

        // A stale fix gives null rather than its old coordinates.
        fix != null && fix.isFresh(nowMs) -> GeoPoint(fix.lat, fix.lon)
        else -> null
    }
}

// --- Reporting ---

/**
 * The coordinates to attach to a report from [zone]: [point] when [zone] is empty or [point] lies in that
 * zone, otherwise null so a report is never filed with coordinates from a different zone.
 */
internal fun reportPoint(
    zone: String,
    point: GeoPoint?,
    venue: Venue,
): GeoPoint? {
    // With no point there is nothing to attach, whatever the zone.
    if (point == null) return null
    // An empty zone means no zone constraint.
    if (zone.isEmpty()) return point
    // If zoneAt finds no zone (null), the result never equals a non-empty zone, so a point outside
    // every zone is also dropped.
    return point.takeIf { venue.zoneAt(it.lat, it.lon)?.id == zone }
}

// --- Report-outcome notifications ---

/** A report is open while its status is below 3 and it hasn't been cancelled. */
internal fun MyReport.isOpen(): Boolean = status < 3 && !cancelled

/** The ids of the attendee's reports that are no longer open. */
internal fun closedReports(mine: List<MyReport>): List<String> =
    mine.filter { !it.isOpen() }.map { it.incidentId }

/** The ids of every incident in a cluster that [Clustering] counts as resolved. */
internal fun closedIncidents(staff: List<StaffIncident>): List<String> =
    Clustering.cluster(staff)
        .filter { Clustering.matches(it, StatusFilter.RESOLVED) }
        .flatMap { cluster -> cluster.incidents.map { it.incidentId } }
