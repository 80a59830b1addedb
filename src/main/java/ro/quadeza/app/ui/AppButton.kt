/*
 * Draws a rounded, tappable text button whose fill and text colours come from the current AppTheme
 * palette, chosen by ButtonKind.
 */
package ro.quadeza.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Butonul comun: [kind] ii da fundalul si culoarea textului. */
@Composable
internal fun AppButton(
    text: String,
    kind: ButtonKind,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = AppTheme.colors
    // Primary uses the accent fill with onAccent ink; Secondary and Danger share the neutral fill
    // and differ only in ink, label versus red.
    val (fill, ink) = when (kind) {
        ButtonKind.Primary -> c.accent to c.onAccent
        ButtonKind.Secondary -> c.fill to c.label
        ButtonKind.Danger -> c.fill to c.red
    }
    // Modifier order matters here: clip comes before background so the fill is rounded, and
    // clickable comes before padding so the padded area also responds to taps.
    Box(
        modifier
            .clip(RoundedCornerShape(10.dp))
            .background(fill)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        BasicText(text, style = TextStyle(color = ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold))
    }
}
