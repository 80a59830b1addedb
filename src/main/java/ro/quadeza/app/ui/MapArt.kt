/*
 * Builds map icons and colours: glyph turns path data into a 24 dp black-filled vector created on
 * first use, typeGlyph and spotColor choose icon and pin colour from a spot type string, and
 * zoneTone gives each zone a palette index below ZoneToneCount.
 */
package ro.quadeza.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp
import ro.quadeza.app.venue.Venue

/**
 * Number of zone palette tones; zoneTone always returns a value from 0 to 11.
 */
const val ZoneToneCount = 12

/**
 * lazy delays parsing the path data until the icon is first read; evenOdd picks the even-odd rule,
 * so nested subpaths cut holes rather than fill.
 */
internal fun glyph(path: String, evenOdd: Boolean = false): Lazy<ImageVector> = lazy {
    ImageVector.Builder(
        defaultWidth = 24.dp, defaultHeight = 24.dp,
        viewportWidth = 24f, viewportHeight = 24f
    ).addPath(
        pathData = addPathNodes(path),
        pathFillType = if (evenOdd) PathFillType.EvenOdd else PathFillType.NonZero,
        fill = SolidColor(Color.Black)
    ).build()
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
    // index must be a valid position in venue.zones, or this lookup throws.
    val t = venue.zones[index].type
    val tone = when {
        t == "entrance" -> 10
        t == "bar" -> 1
        t == "stage" -> {
            // the first stage gets its own tone, later stages share another
            val first = venue.zones.indexOfFirst { it.type == "stage" }
            // With zones [bar, stage, stage], index 1 gets tone 4 and index 2 gets tone 5.
            if (first == index) 4 else 5
        }
        t == "medical" -> 7
        t == "food" -> 8
        t == "chill" -> 2
        t == "camping" -> 3
        else -> index % ZoneToneCount
    }
    // Unknown types fall back to the index, so index 13 gives 13 % 12 = 1; the fixed tones are
    // already below 12.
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
 * Every type here has its own branch in spotColor, but "meeting" has none in typeGlyph and so
 * shows a plain pin.
 */
internal val SpotTypes = listOf("medical", "exit", "meeting", "water", "wc", "info", "charge")
