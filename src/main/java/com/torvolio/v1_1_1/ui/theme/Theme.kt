/*
 * Wraps content in MaterialTheme with a fixed dark color scheme built from AppColors and the
 * shared appTypography.
 */
package com.torvolio.v1_1_1.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Color slots not set here keep their darkColorScheme defaults.
 */
private val DarkColors = darkColorScheme(
    primary = AppColors.Accent,
    background = AppColors.Bg,
    onBackground = AppColors.TextPrimary,
    surface = AppColors.Surface1,
    onSurface = AppColors.TextPrimary,
)

@Composable
fun GlassBrowserTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColors,
        typography = appTypography,
        content = content,
    )
}
