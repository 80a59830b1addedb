/*
 * Defines the two colour palettes of the app and the fixed lists AvatarPairs and ZonePairs. Every
 * Color is given as a 0xAARRGGBB value, so a leading byte below FF marks a translucent colour such
 * as glass, menu or glow. DarkColors is built from the raw Night values, reusing label for
 * onBubbleOut and onAccent and accent for send, while LightColors spells out its own values.
 * LocalAppColors is a static composition local that defaults to LightColors; because it is static,
 * providing another palette recomposes the whole subtree beneath it instead of tracking individual
 * reads.
 */
package ro.quadeza.app.ui

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Culorile brute ale paletei de noapte; [DarkColors] e construit din ele. */
object Night {
    /**
     * DemoScreen uses this as the screen fill when the dark palette is current.
     */
    val background = Color(0xFF000000)
    val grouped = Color(0xFF111113)
    /**
     * Card colour for the Cell groups and log rows of DemoScreen; glass and glassSolid reuse the
     * same RGB.
     */
    val cell = Color(0xFF1C1C1E)
    /**
     * Also serves as onBubbleOut and onAccent in DarkColors, so the text of a Primary AppButton
     * takes this colour at night.
     */
    val label = Color(0xFFFFFFFF)
    /**
     * Section headers and empty-state lines in DemoScreen use this colour.
     */
    val secondaryLabel = Color(0xFFA1A1A8)
    val tertiaryLabel = Color(0xFF636368)
    /**
     * Colour of the 0.5 dp divider under the title bar of DemoScreen.
     */
    val separator = Color(0xFF38383A)
    /**
     * Background of Secondary and Danger AppButtons; dialog has the same value.
     */
    val fill = Color(0xFF2C2C2E)
    val pressed = Color(0xFF3A3A3C)
    /**
     * Fill of Primary AppButtons, and also DarkColors.send.
     */
    val accent = Color(0xFF0A84FF)
    /**
     * Text colour of Danger AppButtons.
     */
    val red = Color(0xFFFF453A)
    val green = Color(0xFF30D158)
    val orange = Color(0xFFFF9F0A)
    val orangeInk = Color(0xFFFFB340)
    val bubbleIn = Color(0xFF262629)
    val bubbleOutTop = Color(0xFF3D95FF)
    val bubbleOutBottom = Color(0xFF0A6CDB)
    /**
     * Alpha B8 over the RGB of cell gives a translucent card colour; glassSolid is the opaque one.
     */
    val glass = Color(0xB81C1C1E)
    val glassSolid = Color(0xFF1C1C1E)
    /**
     * glassRim and glassPill are white at low alpha, so they lighten whatever lies beneath them.
     */
    val glassRim = Color(0x1FFFFFFF)
    val glassPill = Color(0x24FFFFFF)
    val dialog = Color(0xFF2C2C2E)
    val menu = Color(0xF02C2C2E)
    val switchOff = Color(0xFF39393D)
    val segmentPill = Color(0xFF636366)
    val brand = Color(0xFF4C8DFF)
    val brandDeep = Color(0xFF2A5FD0)
    val sage = Color(0xFF8DB89A)
    /**
     * Same RGB as accent, with alpha 40.
     */
    val glow = Color(0x400A84FF)
    /**
     * Eight entries, the same count as LightColors.names, so an index valid in one palette is
     * valid in the other.
     */
    val names = listOf(
        Color(0xFF64B5FF), Color(0xFFFF8A80), Color(0xFF7EE0A1), Color(0xFFFFC46B),
        Color(0xFFC8A2FF), Color(0xFF5EDDD0), Color(0xFFFF8FC0), Color(0xFFB0C4DE),
    )
}

/** Gradientele avatarelor, fiecare `(inceput, sfarsit)`. */
val AvatarPairs: List<Pair<Color, Color>> = listOf(
    Color(0xFF5AC8FA) to Color(0xFF007AFF),
    Color(0xFFFF9F80) to Color(0xFFFF3B30),
    Color(0xFF8DE0A6) to Color(0xFF28A745),
    Color(0xFFFFD36B) to Color(0xFFFF9500),
    Color(0xFFC5A8FF) to Color(0xFF6E48D6),
    Color(0xFF7FE3DA) to Color(0xFF0E9C8F),
    Color(0xFFFFA6C9) to Color(0xFFE0357A),
    Color(0xFFB7C3D0) to Color(0xFF5A6B7E),
)

/** O pereche pe ton de zona: fundalul deschis si culoarea tare. */
val ZonePairs: List<Pair<Color, Color>> = listOf(
    Color(0xFFDDEBFF) to Color(0xFF1E63C6), // albastru
    Color(0xFFECE3FF) to Color(0xFF6A3FC1), // violet (bar)
    Color(0xFFD5F3EF) to Color(0xFF0E7C70), // turcoaz (relaxare)
    Color(0xFFDDF3DA) to Color(0xFF2E7D32), // verde (camping)
    Color(0xFFFFE0EC) to Color(0xFFC2185B), // roz (prima scena)
    Color(0xFFFFE7D1) to Color(0xFFB45309), // portocaliu (alte scene)
    Color(0xFFE1E5FF) to Color(0xFF3949AB), // indigo
    Color(0xFFFFDEDC) to Color(0xFFC62828), // rosu (medical)
    Color(0xFFFFF0C7) to Color(0xFF8A5A00), // chihlimbar (mancare)
    Color(0xFFD6F1FA) to Color(0xFF0369A1), // cyan
    Color(0xFFE3E8EE) to Color(0xFF455A70), // ardezie (intrare)
    Color(0xFFEAF2D3) to Color(0xFF4D6B0F), // masliniu
)

/** Paleta de zi. */
val LightColors = AppColors(
    dark = false,
    background = Color(0xFFF2F2F7),
    grouped = Color(0xFFF7F7FA),
    cell = Color(0xFFFFFFFF),
    label = Color(0xFF1C1C1E),
    secondaryLabel = Color(0xFF6C6C72),
    tertiaryLabel = Color(0xFFAEAEB2),
    separator = Color(0xFFD1D1D6),
    fill = Color(0xFFE9E9EE),
    pressed = Color(0xFFDADADF),
    accent = Color(0xFF007AFF),
    red = Color(0xFFFF3B30),
    green = Color(0xFF34C759),
    orange = Color(0xFFFF9500),
    orangeInk = Color(0xFFC25E00),
    bubbleIn = Color(0xFFE9E9EB),
    bubbleOutTop = Color(0xFF2F8CFF),
    bubbleOutBottom = Color(0xFF0066DD),
    onBubbleOut = Color(0xFFFFFFFF),
    onBubbleOutSecondary = Color(0xCCFFFFFF),
    glass = Color(0xB8FFFFFF),
    glassSolid = Color(0xFFF9F9F9),
    glassRim = Color(0x66FFFFFF),
    glassPill = Color(0x14000000),
    dialog = Color(0xFFFFFFFF),
    menu = Color(0xF0FFFFFF),
    switchOff = Color(0xFFE9E9EA),
    segmentPill = Color(0xFFFFFFFF),
    send = Color(0xFF007AFF),
    brand = Color(0xFF2F6BFF),
    brandDeep = Color(0xFF1A47B8),
    sage = Color(0xFF6E9A7B),
    onAccent = Color(0xFFFFFFFF),
    glow = Color(0x33007AFF),
    names = listOf(
        Color(0xFF0A5BC4), Color(0xFFC62828), Color(0xFF2E7D32), Color(0xFFB45309),
        Color(0xFF6A3FC1), Color(0xFF0E7C70), Color(0xFFC2185B), Color(0xFF455A70),
    ),
)

/** Paleta de noapte, din culorile [Night]. */
val DarkColors = AppColors(
    dark = true,
    background = Night.background,
    grouped = Night.grouped,
    cell = Night.cell,
    label = Night.label,
    secondaryLabel = Night.secondaryLabel,
    tertiaryLabel = Night.tertiaryLabel,
    separator = Night.separator,
    fill = Night.fill,
    pressed = Night.pressed,
    accent = Night.accent,
    red = Night.red,
    green = Night.green,
    orange = Night.orange,
    orangeInk = Night.orangeInk,
    bubbleIn = Night.bubbleIn,
    bubbleOutTop = Night.bubbleOutTop,
    bubbleOutBottom = Night.bubbleOutBottom,
    onBubbleOut = Night.label,
    onBubbleOutSecondary = Color(0xCCFFFFFF),
    glass = Night.glass,
    glassSolid = Night.glassSolid,
    glassRim = Night.glassRim,
    glassPill = Night.glassPill,
    dialog = Night.dialog,
    menu = Night.menu,
    switchOff = Night.switchOff,
    segmentPill = Night.segmentPill,
    send = Night.accent,
    brand = Night.brand,
    brandDeep = Night.brandDeep,
    sage = Night.sage,
    onAccent = Night.label,
    glow = Night.glow,
    names = Night.names,
)

/** Paleta curenta; implicit cea de zi. */
val LocalAppColors = staticCompositionLocalOf { LightColors }
