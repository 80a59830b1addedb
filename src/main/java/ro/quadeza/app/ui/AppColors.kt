package ro.quadeza.app.ui

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

/**
 * Every color the design uses, for one scheme (light or dark).
 *
 * @param names The colors a chat sender's ref is painted in.
 */
@Immutable
class AppColors(
    /** True for the night palette; drives the chrome's light-vs-dark icon decisions. */
    val dark: Boolean,
    // --- surfaces & label ---
    /** The page backdrop. */
    val background: Color,
    /** The grouped panel's own fill, above [background]. */
    val grouped: Color,
    /** A list cell's fill. */
    val cell: Color,
    /** Primary label ink. */
    val label: Color,
    /** Secondary label ink. */
    val secondaryLabel: Color,
    /** Tertiary label ink. */
    val tertiaryLabel: Color,
    /** Hairlines, cell dividers, input rings. */
    val separator: Color,
    /** A quiet well / control fill. */
    val fill: Color,
    /** A pressed row's fill. */
    val pressed: Color,
    // --- brand & status ---
    /** Interactive accent — links, accent glyphs, accent buttons. */
    val accent: Color,
    /** Danger / failure red. */
    val red: Color,
    /** Success green. */
    val green: Color,
    /** Pending orange. */
    val orange: Color,
    /** Orange tuned to read as ink. */
    val orangeInk: Color,
    // --- bubbles ---
    val bubbleIn: Color,
    val bubbleOutTop: Color,
    val bubbleOutBottom: Color,
    val onBubbleOut: Color,
    val onBubbleOutSecondary: Color,
    // --- glass ---
    val glass: Color,
    val glassSolid: Color,
    val glassRim: Color,
    val glassPill: Color,
    val dialog: Color,
    val menu: Color,
    // --- chrome ---
    val switchOff: Color,
    val segmentPill: Color,
    val send: Color,
    // --- accents & decoration ---
    val brand: Color,
    val brandDeep: Color,
    /** The sage green accent. */
    val sage: Color,
    /** Legible ink on an accent fill. */
    val onAccent: Color,
    /** The colored backdrop glow behind glass hero fills, already at its final alpha. */
    val glow: Color,
    val names: List<Color>,
) {
    /** The avatar gradients, each a `(start, end)` pair. */
    val avatars: List<Pair<Color, Color>> = AvatarPairs

    /**
     * The zone chip grounds. Light mode uses the first color of each zone pair; dark mode blends each
     * pair's second color at 34% over the night cell color, so the result is opaque.
     */
    val zones: List<Color> =
        if (dark) ZonePairs.map { it.second.copy(alpha = 0.34f).compositeOver(Night.cell) }
        else ZonePairs.map { it.first }

    /** The matching readable ink: the pair's second color on light, its first on dark. */
    val zoneInk: List<Color> =
        if (dark) ZonePairs.map { it.first }
        else ZonePairs.map { it.second }

    /** Each zone pair's second color, at full strength. */
    val zoneSolid: List<Color> = ZonePairs.map { it.second }

    /** Attend-eligible green ([green]). */
    val ok: Color
        get() = green

    /** Awaiting-dispatch orange ([orange]). */
    val wait: Color
        get() = orange

    /** Danger red ([red]). */
    val danger: Color
        get() = red

    /** Secondary-text ink ([secondaryLabel]). */
    val textSecondary: Color
        get() = secondaryLabel

    /** The severity chip color: red for severity 3, orange otherwise. */
    fun severity(severity: Int): Color = if (severity == 3) red else orange

    /** The status chip color: green for status 2 or 3, orange otherwise. */
    fun status(status: Int): Color =
        when (status) {
            // Only statuses 2 and 3 read as green. Every other value, including 0, 1, negatives
            // and anything above 3, falls through to orange, so an unexpected status shows as
            // pending rather than done.
            2, 3 -> green
            else -> orange
        }
}
