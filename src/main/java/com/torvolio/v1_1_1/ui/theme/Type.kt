/*
 * Default Material 3 typography, which the theme must supply as this exact instance.
 */
package com.torvolio.v1_1_1.ui.theme

import androidx.compose.material3.Typography

val appTypography = Typography()
