/*
 * Closed set of screen destinations: objects take no arguments, data classes carry the ids,
 * coordinates or flags a screen needs, and the sealed interface lets an exhaustive when cover
 * every case.
 */
package ro.quadeza.app.ui

sealed interface Dest {
    data object Demo : Dest
    data class Conversation(
        val id: String,
    ) : Dest
    data object NewChat : Dest
    data object AddFriend : Dest
    data object NewGroup : Dest
    /** Profilul contactului conversației `conversation`. */
    data class Profile(val conversation: String) : Dest
    data object MyReports : Dest
    data object Me : Dest
    /**
     * Both parameters have defaults, so Map() gives meeting false and sendTo null.
     */
    data class Map(val meeting: Boolean = false, val sendTo: String? = null) : Dest
    data class Pin(val lat: Double?, val lon: Double?, val zone: String, val label: String) : Dest
    data class ReportSent(val incidentId: String) : Dest
    data class Incident(val id: String) : Dest
}
