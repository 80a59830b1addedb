/*
 * Checks that both colour schemes build their zone colours from ZonePairs, and that chip colours
 * follow the severity and status codes. Light zones and dark ink use each pair's first colour and
 * light ink uses its second, while dark zones are opaque blends.
 */
package ro.quadeza.app.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class AppColorsTest {
    @Test
    fun zonesFollowTheScheme() {
        assertEquals(ZoneToneCount, ZonePairs.size)
        assertEquals(ZonePairs.map { it.first }, LightColors.zones)
        assertEquals(ZonePairs.map { it.second }, LightColors.zoneInk)
        assertEquals(ZonePairs.map { it.first }, DarkColors.zoneInk)
        val cell = Night.cell
        ZonePairs.forEachIndexed { i, (light, strong) ->
            // Noaptea: culoarea tare la 34% peste celula de noapte, opac.
            val z = DarkColors.zones[i]
            assertEquals(1f, z.alpha, 0f)
            // Each channel is a weighted mix: a strong channel of 1.0 over a cell channel of 0.1
            // must come out near 0.34 + 0.066 = 0.406.
            assertEquals(strong.red * 0.34f + cell.red * 0.66f, z.red, 0.01f)
            assertEquals(strong.green * 0.34f + cell.green * 0.66f, z.green, 0.01f)
            assertEquals(strong.blue * 0.34f + cell.blue * 0.66f, z.blue, 0.01f)
            assertNotEquals(light, z)
        }
    }

    @Test
    fun chipColors() {
        val c = LightColors
        assertEquals(c.red, c.severity(3))
        for (s in listOf(0, 1, 2, 4)) assertEquals(c.orange, c.severity(s))
        for (s in listOf(2, 3)) assertEquals(c.green, c.status(s))
        // Only statuses 2 and 3 turn green; every other code, including -1 and 4, falls back to
        // orange.
        for (s in listOf(-1, 0, 1, 4)) assertEquals(c.orange, c.status(s))
    }
}
