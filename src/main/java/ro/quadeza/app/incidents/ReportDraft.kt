/*
 * Holds the fields a user fills in for a new incident report.
 */
package ro.quadeza.app.incidents

class ReportDraft(
    val category: Int,
    val severity: Int,
    val zone: String,
    val lat: Double?,
    val lon: Double?,
    val description: String,
    val nickname: String?,
)
