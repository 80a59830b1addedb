package ro.quadeza.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp
import ro.quadeza.app.venue.Venue

/**
 * Size of the zone palette; zoneTone always returns a value in 0 until this.
 */
const val ZoneToneCount = 12

/**
 * Lazy, so each path string is parsed once, on first access; coordinates are in a 24x24 viewport.
 */
private fun glyph(path: String, evenOdd: Boolean = false): Lazy<ImageVector> = lazy {
    ImageVector.Builder(
        defaultWidth = 24.dp, defaultHeight = 24.dp,
        viewportWidth = 24f, viewportHeight = 24f
    ).addPath(
        pathData = addPathNodes(path),
        pathFillType = if (evenOdd) PathFillType.EvenOdd else PathFillType.NonZero,
        fill = SolidColor(Color.Black)
    ).build()
}

/** Spot glyphs, built lazily on first use. */
internal object MapGlyph {
    val medical by glyph("M10 3h4v7h7v4h-7v7h-4v-7H3v-4h7z")
    /**
     * Even-odd fill makes overlapping subpaths cut holes instead of merging.
     */
    val wc by glyph(
        "M4 4h6v8h-6z M10 4h6v8h-6z M4 14h6v8h-6z M10 14h6v8h-6z " +
            "M20 2h2v20h-2z M22 2h2v20h-2z M20 2h4v4h-4z M20 8h4v4h-4z",
        evenOdd = true
    )
    val exit by glyph(
        "M8 12l6 6 6-6-6-6z M14 14h2v2h-2z " +
            "M8 12l6 6 6-6-6-6z M14 10h2v2h-2z",
        evenOdd = true
    )
    val food by glyph("M11 3h2v18h-2z M5 3v7a3 3 0 0 0 6 0V3z M17 3l-3 7h5v11h-4V10l-3-7z")
    val water by glyph(
        "M14 20v-1h-2v1 M7 8h2v1h2V8 M7 8V7h2v1 M17 8v6a5 5 0 0 1-10 0V8z",
        evenOdd = true
    )
    val bar by glyph("M6 2h12v19h-12z M18 7h4v8h-4z")
    val stage by glyph(
        "M12 14a1 1 0 0 1 1 1v7h-2v-7a1 1 0 0 1 1-1z " +
            "M17 9q3 3 0 6l-1.4-1.4q2-2 0-4z M19 7q5 5 0 10l-1.4-1.4q4-4 0-8z " +
            "M7 9q-3 3 0 6l1.4-1.4q-2-2 0-4z M5 7q-5 5 0 10l1.4-1.4q-4-4 0-8z"
    )
    val entrance by glyph("M4 10v4h9v3l6-5-6-5v3z")
    val charge by glyph("M12 0L5 14h5l-1 10 7-13h-5z")
    val info by glyph("M11 7h2v2h-2z M11 11h2v7h-2z M12 2a10 10 0 1 0 0 20 10 10 0 0 0 0-20z",
        evenOdd = true)
    val camping by glyph("M12 3L4 20h16z M12 3l4 9h-8z")
    val chill by glyph("M22 12a10 10 0 0 1-19.3 3.8 8 8 0 0 0 10.9-11 10 10 0 0 1 8.4 7.2z")
}

/** Glyph for a spot type (null = plain pin). */
internal fun typeGlyph(type: String): ImageVector? = when (type) {
    "medical" -> MapGlyph.medical
    "wc" -> MapGlyph.wc
    "exit" -> MapGlyph.exit
    "food" -> MapGlyph.food
    "water" -> MapGlyph.water
    "bar" -> MapGlyph.bar
    "stage" -> MapGlyph.stage
    "entrance" -> MapGlyph.entrance
    "charge" -> MapGlyph.charge
    "info" -> MapGlyph.info
    "camping" -> MapGlyph.camping
    "chill" -> MapGlyph.chill
    else -> null
}

/** Palette tone for a zone, assigned by zone type; unknown types fall back to the index. */
internal fun zoneTone(venue: Venue, index: Int): Int {
    // Throws if index is outside venue.zones.
    val z = venue.zones[index]
    val t = z.type
    val tone = when {
        t == "entrance" -> 10
        t == "bar" -> 1
        t == "stage" -> {
            // the first stage gets its own tone, later stages share another
            val first = venue.zones.indexOfFirst { it.type == "stage" }
            if (first == index) 4 else 5
        }
        t == "medical" -> 7
        t == "food" -> 8
        t == "chill" -> 2
        t == "camping" -> 3
        else -> index % ZoneToneCount
    }
    // Unknown types can collide with fixed tones; for example, index 13 gives tone 1, the same as
    // bar.
    return tone % ZoneToneCount
}

/** Spot pin colour by spot type. */
internal fun spotColor(colors: AppColors, type: String): Color = when (type) {
    "medical" -> colors.zoneSolid[7]
    "exit" -> colors.zoneSolid[3]
    "water" -> colors.zoneSolid[2]
    "wc" -> colors.zoneSolid[10]
    "info" -> colors.zoneSolid[1]
    "charge" -> colors.zoneSolid[8]
    "meeting" -> colors.orange
    else -> colors.accent
}

/**
 * "meeting" has no glyph in typeGlyph, so it draws as a plain pin.
 */
internal val SpotTypes = listOf("medical", "exit", "meeting", "water", "wc", "info", "charge")
