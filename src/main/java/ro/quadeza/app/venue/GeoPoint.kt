package ro.quadeza.app.venue

/** Un punct geografic, in grade. */
data class GeoPoint(
    val lat: Double,
    val lon: Double,
)
