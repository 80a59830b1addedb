/*
 * Finds the zone that holds a point by testing zones in list order with an even-odd ray-casting
 * test, so where zones overlap the earlier one wins.
 */
package ro.quadeza.app.venue

/** Locatia evenimentului, impartita in zone. */
class Venue(
    val zones: List<Zone>,
) {
    /** Prima zona care contine punctul, sau null in afara tuturor. */
    fun zoneAt(lat: Double, lon: Double): Zone? = zones.firstOrNull { inside(it.area, lat, lon) }

    /** Punctul e in poligon: o raza spre est taie un numar impar de laturi. */
    private fun inside(area: List<GeoPoint>, lat: Double, lon: Double): Boolean {
        var inside = false
        // j starts at the last vertex so that the first edge checked closes the polygon from last
        // to first.
        var j = area.lastIndex
        for (i in area.indices) {
            val a = area[i]
            val b = area[j]
            // The first test keeps only edges that straddle the point's latitude, which also keeps
            // horizontal edges out of the division; the second checks that the crossing lies east
            // of the point.
            if ((a.lat > lat) != (b.lat > lat) &&
                lon < a.lon + (lat - a.lat) * (b.lon - a.lon) / (b.lat - a.lat)
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }
}
