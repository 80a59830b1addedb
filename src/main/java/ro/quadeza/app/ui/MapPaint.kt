/*
 * Chooses each base-map color once, when the object is built, from colors.dark; the class is
 * private to this file.
 */
package ro.quadeza.app.ui

import androidx.compose.ui.graphics.Color

/** The base map's colors, picked for the light or dark theme. */
private class MapPaint(colors: AppColors) {
    val grass = Color(if (colors.dark) 0xFF111813 else 0xFFDCE9D3)
    val ground = Color(if (colors.dark) 0xFF1A221C else 0xFFF3F1E7)
    val path = if (colors.dark) Color(0xFF2B352D) else Color.White
    val pathEdge = Color(if (colors.dark) 0xFF232C25 else 0xFFE3DFD0)
    val fence = Color(if (colors.dark) 0xFF46534A else 0xFFB4AE98)
    val shadow = Color.Black.copy(alpha = if (colors.dark) 0.35f else 0.1f)
    /**
     * The halo's alpha byte is below FF, so it lets the map show through.
     */
    val halo = Color(if (colors.dark) 0xD9111813 else 0xE6FFFFFF)
}
