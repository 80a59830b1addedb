/*
 * Holds a location and its measurement time; a fix taken at 0 is fresh at 120000 ms and stale at
 * 120001.
 */
package ro.quadeza.app.location

/**
 * O pozitie primita de la localizare, cu momentul in care a fost masurata.
 */
class GeoFix(
    val lat: Double,
    val lon: Double,
    val timeMs: Long,
) {
    /** Proaspata cat timp nu e mai veche de [MAX_AGE_MS] (limita inclusa). */
    fun isFresh(nowMs: Long): Boolean = nowMs - timeMs <= MAX_AGE_MS

    companion object {
        const val MAX_AGE_MS = 2L * 60L * 1000L
    }
}
