/*
 * Checks the map camera, zone tones, type glyphs and spot colours. A venue with one zone spanning
 * (0,0) to (1,2) is projected onto a 400 by 800 canvas. The MapCamera attached to that projection
 * is driven with animation off, so scale and offset can be read straight after each call. The
 * glyph test uses native graphics mode so that real Path and Region code can check a filled pixel.
 */
package ro.quadeza.app.ui

import android.graphics.Region
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.graphics.vector.VectorPath
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ro.quadeza.app.venue.GeoPoint
import ro.quadeza.app.venue.Venue
import ro.quadeza.app.venue.Zone

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private fun zone(type: String) = Zone(type, type, type, listOf(GeoPoint(0.0, 0.0), GeoPoint(1.0, 2.0)))

    // Panza 400 x 800, cat ecranul: x = 200 * lon, y = 800 * (1 - lat).
    private val size = Size(400f, 800f)
    private val projection = Projection(Venue(listOf(zone("x"))), size)
    private val center = Offset(200f, 400f)
    private val camera = MapCamera().apply { attach(projection, size) }

    private fun near(expected: Offset, actual: Offset) {
        assertEquals(expected.x, actual.x, 0.01f)
        assertEquals(expected.y, actual.y, 0.01f)
    }

    @Test
    fun showPoints() = runBlocking {
        val spot = GeoPoint(0.75, 0.5)
        // The spot projects to base (100, 200). With a single point, show takes the requested
        // scale of 3 and must place that point on the canvas centre (200, 400).
        camera.show(listOf(spot), 3f, animated = false)
        assertEquals(3f, camera.scale)
        near(center, camera.toScreen(projection.project(spot)))
        // Cutia 100 x 200 cu margini de 96.
        camera.show(listOf(GeoPoint(0.625, 0.75), GeoPoint(0.375, 1.25)), 4f, animated = false)
        // The margins are added around the box before fitting. Width gives 400 / (100 + 2·96) =
        // 1.370 and height gives 800 / (200 + 192) = 2.04, so width decides, well below the cap of
        // 4.
        assertEquals(400f / 292f, camera.scale, 0.001f)
        // The box centre (200, 400) is already the canvas centre, so it stays fixed at any scale.
        near(center, camera.toScreen(center))
        // Clamp in colt.
        camera.show(listOf(GeoPoint(1.0, 0.0)), 2f, animated = false)
        // Centring base (0, 0) at scale 2 would need offset (200, 400) and leave blank space. The
        // offset is clamped to zero instead.
        near(Offset.Zero, camera.offset)
    }

    @Test
    fun gesturesAndZoomAround() = runBlocking {
        val focal = Offset(100f, 100f)
        // Zooming by 2 around (100, 100) keeps the base point under the focal point fixed, which
        // gives offset (-100, -100).
        camera.transform(2f, Offset.Zero, focal)
        near(focal, camera.toBase(focal))
        // Scale 2 × 10 is capped at 4, making the map 1600 × 3200. The pan is clamped to x 0 at
        // the left edge and y 800 − 3200 = −2400 at the bottom edge.
        camera.transform(10f, Offset(5000f, -5000f), focal)
        assertEquals(4f, camera.scale)
        near(Offset(0f, -2400f), camera.offset)
        // From scale 4, zoomAround returns to scale 1 with zero offset. From scale 1 it zooms to 2
        // and keeps the tapped point in place.
        camera.zoomAround(focal, animated = false)
        assertEquals(1f, camera.scale)
        near(Offset.Zero, camera.offset)
        camera.zoomAround(center, animated = false)
        assertEquals(2f, camera.scale)
        near(center, camera.toScreen(center))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun zoneToneGlyphAndSpotColor() {
        val types = listOf("stage", "bar", "stage", "x", "entrance", "medical", "food", "chill", "camping") +
            List(5) { "x" }
        val venue = Venue(types.map { zone(it) })
        // Tones depend on more than the type. The second stage gets 5 rather than 4, and the
        // trailing x zones run 9, 10, 11 and then wrap to 0, 1.
        assertEquals(listOf(4, 1, 5, 3, 10, 7, 8, 2, 3, 9, 10, 11, 0, 1), types.indices.map { zoneTone(venue, it) })

        val known = "medical wc exit food water bar stage entrance charge info camping chill".split(" ")
        // Each of the twelve known types gets its own distinct glyph.
        assertEquals(12, known.mapNotNull { typeGlyph(it) }.toSet().size)
        assertNull(typeGlyph("meeting"))
        // Iesirea se vede: rombul din jurul celor doua patrate e plin.
        val exit = typeGlyph("exit")!!.root[0] as VectorPath
        val shape = PathParser().addPathNodes(exit.pathData).toPath().apply { fillType = exit.pathFillType }
        // Region.setPath rasterises the path inside a 24 × 24 clip, so contains reads one pixel of
        // the filled glyph.
        assertTrue(Region().apply { setPath(shape.asAndroidPath(), Region(0, 0, 24, 24)) }.contains(11, 12))

        val c = LightColors
        // This expects seven spot types in this order, and a type outside SpotTypes falls back to
        // the accent colour.
        assertEquals(listOf(c.zoneSolid[7], c.zoneSolid[3], c.orange, c.zoneSolid[2], c.zoneSolid[10],
            c.zoneSolid[1], c.zoneSolid[8], c.accent), (SpotTypes + "other").map { spotColor(c, it) })
    }
}
