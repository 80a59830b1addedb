package ro.quadeza.app.venue

/**
 * O zona a locatiei; [area] e un poligon, varfurile in ordine.
 */
class Zone(
    val id: String,
    val type: String,
    val name: String,
    val area: List<GeoPoint>,
)
