/*
 * Holds the map's vector glyphs as properties of one object, each delegated to glyph() with SVG
 * path data and, for some, an evenOdd flag. The capitalized public set and the lowercase internal
 * set reuse the same names for different shapes, and the internal ones are visible only inside
 * this module. The numbers in each path stay between 0 and 24.
 */
package ro.quadeza.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.vector.ImageVector

/** Vector glyphs for the map, built lazily from SVG path data. */
object MapGlyph {
    /**
     * One string can hold several subpaths, each starting with its own M command; the pieces are
     * joined with + and separated by spaces.
     */
    val Stage by glyph(
        "M3.5 17.5a3 3 0 1 0 6 0a3 3 0 1 0-6 0Z " +
            "M13.5 15.5a3 3 0 1 0 6 0a3 3 0 1 0-6 0Z " +
            "M8 6.2L19.5 3.7V15.5H18V7.4L9.5 9.2V17.5H8Z",
    )
    val Food by glyph(
        "M4 3h1.25v5.5h1V3h1.5v5.5h1V3H10v6a3 3 0 0 1-2.25 2.9V21h-1.5v-9.1A3 3 0 0 1 4 9Z " +
            "M15 3c2.8 1.2 4 4.6 4 9.5h-2.25V21H15Z",
    )
    val Bar by glyph("M4 4h16l-7 8.2V18h3v2H8v-2h3v-5.8Z")
    val Medical by glyph("M9.5 3.5h5v6h6v5h-6v6h-5v-6h-6v-5h6Z")
    val Entrance by glyph(
        "M11 3h9v18h-9v-2h7V5h-7Z " +
            "M3 11h7.2L7.6 8.4L9 7l5 5-5 5-1.4-1.4 2.6-2.6H3Z",
    )
    val Exit by glyph(
        "M4 3h9v4h-2V5H6v14h5v-2h2v4H4Z " +
            "M15.4 7l5 5-5 5-1.4-1.4 2.6-2.6H9v-2h7.6L14 8.4Z",
    )
    /**
     * Passes evenOdd = true; under the even-odd fill rule, the area the inner triangle shares with
     * the outer one is covered twice and stays empty.
     */
    val Camping by glyph(
        "M12 3.5L1.5 20.5h21Z M12 11.5l-4 9h8Z",
        evenOdd = true,
    )
    val Chill by glyph(
        "M12 2a5.5 5.5 0 0 0-5.3 7A4.5 4.5 0 0 0 7.5 18H11v4h2v-4h3.5a4.5 4.5 0 0 0 .8-9A5.5 5.5 0 0 0 12 2Z",
    )
    val Water by glyph("M12 2.5C9 6.6 5.5 10.6 5.5 14.5a6.5 6.5 0 0 0 13 0C18.5 10.6 15 6.6 12 2.5Z")
    val Wc by glyph(
        "M5 4.5a2 2 0 1 0 4 0a2 2 0 1 0-4 0Z " +
            "M15 4.5a2 2 0 1 0 4 0a2 2 0 1 0-4 0Z " +
            "M5 8h4l1 7H9v7H5v-7H4Z " +
            "M15 8h4l2 8h-2v6h-4v-6h-2Z " +
            "M11.25 3h1.5v18h-1.5Z",
    )
    val Info by glyph("M10.75 10h2.5v9h-2.5Z M12 4.5a1.75 1.75 0 1 1 0 3.5a1.75 1.75 0 1 1 0-3.5Z")
    val Charge by glyph("M13.5 2L5 13.5h5.5L9.5 22 19 9.5h-5.5Z")
    val Minus by glyph("M5 10.75h14v2.5H5Z")
    val Plus by glyph("M10.75 5h2.5v5.75H19v2.5h-5.75V19h-2.5v-5.75H5v-2.5h5.75Z")
    /**
     * The lowercase glyphs are separate drawings, not aliases of the capitalized ones, so changing
     * one set leaves the other unchanged.
     */
    internal val medical by glyph("M10 3h4v7h7v4h-7v7h-4v-7H3v-4h7z")
    internal val wc by glyph(
        "M4 4h6v8h-6z M10 4h6v8h-6z M4 14h6v8h-6z M10 14h6v8h-6z " +
            "M20 2h2v20h-2z M22 2h2v20h-2z M20 2h4v4h-4z M20 8h4v4h-4z",
        evenOdd = true
    )
    internal val exit by glyph(
        "M8 12l6 6 6-6-6-6z M14 14h2v2h-2z " +
            "M14 10h2v2h-2z",
        evenOdd = true
    )
    internal val food by glyph("M11 3h2v18h-2z M5 3v7a3 3 0 0 0 6 0V3z M17 3l-3 7h5v11h-4V10l-3-7z")
    /**
     * Some subpaths here, such as the first, end without Z, so they are open and any fill closes
     * them along a straight line.
     */
    internal val water by glyph(
        "M14 20v-1h-2v1 M7 8h2v1h2V8 M7 8V7h2v1 M17 8v6a5 5 0 0 1-10 0V8z",
        evenOdd = true
    )
    internal val bar by glyph("M6 2h12v19h-12z M18 7h4v8h-4z")
    internal val stage by glyph(
        "M12 14a1 1 0 0 1 1 1v7h-2v-7a1 1 0 0 1 1-1z " +
            "M17 9q3 3 0 6l-1.4-1.4q2-2 0-4z M19 7q5 5 0 10l-1.4-1.4q4-4 0-8z " +
            "M7 9q-3 3 0 6l1.4-1.4q-2-2 0-4z M5 7q-5 5 0 10l1.4-1.4q-4-4 0-8z"
    )
    internal val entrance by glyph("M4 10v4h9v3l6-5-6-5v3z")
    internal val charge by glyph("M12 0L5 14h5l-1 10 7-13h-5z")
    /**
     * With the even-odd rule, the small bars drawn inside the circle come out as holes in it.
     */
    internal val info by glyph("M11 7h2v2h-2z M11 11h2v7h-2z M12 2a10 10 0 1 0 0 20 10 10 0 0 0 0-20z",
        evenOdd = true)
    internal val camping by glyph("M12 3L4 20h16z M12 3l4 9h-8z")
    internal val chill by glyph("M22 12a10 10 0 0 1-19.3 3.8 8 8 0 0 0 10.9-11 10 10 0 0 1 8.4 7.2z")
}
