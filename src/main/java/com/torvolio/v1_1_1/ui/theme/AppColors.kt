/*
 * Holds the app's fixed dark palette as ARGB Color constants, some of which Theme.kt maps into a
 * Material dark scheme.
 */
package com.torvolio.v1_1_1.ui.theme

import androidx.compose.ui.graphics.Color

object AppColors {
    val Bg = Color(0xFF000000)
    val Surface1 = Color(0xFF1C1C1E)
    val Surface2 = Color(0xFF232325)
    val Surface3 = Color(0xFF2C2C2E)
    val Surface4 = Color(0xFF3A3A3C)
    /**
     * Alpha 0x12 makes a faint white overlay, and BorderStrong's 0x24 is twice as opaque.
     */
    val Border = Color(0x12FFFFFF)
    val BorderStrong = Color(0x24FFFFFF)
    val TextPrimary = Color(0xFFFFFFFF)
    val TextSecondary = Color(0xFFA6A6AB)
    val TextTertiary = Color(0xFF6E6E73)
    val Accent = Color(0xFF0A84FF)
    val Red = Color(0xFFFF453A)
    val BrandRed = Color(0xFFD71921)
}
