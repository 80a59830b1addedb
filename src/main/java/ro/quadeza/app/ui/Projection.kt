/*
 * Converts geographic points to canvas offsets and back with one linear scale over the bounding
 * box of every zone vertex, fixed at construction. project and unproject are inverses of each
 * other, so a tap position can be turned back into a point for Venue.zoneAt.
 */
package ro.quadeza.app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import ro.quadeza.app.venue.GeoPoint
import ro.quadeza.app.venue.Venue

/**
 * Transforma liniar coordonatele din dreptunghiul care cuprinde zonele locatiei
 * in panza de baza de marimea [size]: vestul la x = 0, nordul la y = 0.
 */
internal class Projection(venue: Venue, private val size: Size) {
    /**
     * Bounds are taken over all zones together; minOf and maxOf throw if there are no vertices at
     * all.
     */
    private val points = venue.zones.flatMap { it.area }
    private val minLat = points.minOf { it.lat }
    private val maxLat = points.maxOf { it.lat }
    private val minLon = points.minOf { it.lon }
    private val maxLon = points.maxOf { it.lon }

    /**
     * Example: lon 20..30 on width 100 puts lon 25 at x 50; latitude counts down from maxLat, so
     * north is y 0.
     */
    fun project(p: GeoPoint): Offset = Offset(
        ((p.lon - minLon) / (maxLon - minLon) * size.width).toFloat(),
        ((maxLat - p.lat) / (maxLat - minLat) * size.height).toFloat(),
    )

    fun unproject(o: Offset): GeoPoint = GeoPoint(
        maxLat - o.y / size.height * (maxLat - minLat),
        minLon + o.x / size.width * (maxLon - minLon),
    )
}
