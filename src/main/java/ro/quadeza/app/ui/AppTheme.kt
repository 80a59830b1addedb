package ro.quadeza.app.ui

import androidx.compose.runtime.Composable

/** Theme access. */
object AppTheme {
    /** The current [AppColors] — read inside a composable. */
    val colors: AppColors
        @Composable get() = LocalAppColors.current
}
