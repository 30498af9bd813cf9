/*
 * Robolectric tests for the theme and the generated resource table. The first composes content
 * inside GlassBrowserTheme, captures the MaterialTheme values it sees, and checks them against
 * AppColors and appTypography. The second walks every field of R and checks that each id maps back
 * to its own type and name.
 */
package com.torvolio.v1_1_1

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import com.torvolio.v1_1_1.ui.theme.AppColors
import com.torvolio.v1_1_1.ui.theme.GlassBrowserTheme
import com.torvolio.v1_1_1.ui.theme.appTypography
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun themeGivesContentTheDarkSchemeAndTypography() {
        var scheme: ColorScheme? = null
        var typography: Typography? = null
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            GlassBrowserTheme {
                scheme = MaterialTheme.colorScheme
                typography = MaterialTheme.typography
            }
        }
        // Runs the pending composition; until then the lambda has not run, and scheme!! would
        // throw.
        shadowOf(Looper.getMainLooper()).idle()
        with(scheme!!) {
            assertEquals(AppColors.Accent, primary)
            assertEquals(AppColors.Bg, background)
            assertEquals(AppColors.Surface1, surface)
            assertEquals(AppColors.TextPrimary, onBackground)
            assertEquals(AppColors.TextPrimary, onSurface)
        }
        // The test requires the same instance, not merely equal styles.
        assertSame(appTypography, typography)
    }

    @Test
    fun eachIdInRResolvesToItsResource() {
        val resources = RuntimeEnvironment.getApplication().resources
        // Each nested class of R, such as R.string, holds the ids of one resource type, and its
        // simple name is that type's name.
        for (type in R::class.java.classes) {
            for (field in type.declaredFields) {
                // The fields are static, so no receiver is passed.
                val id = field.getInt(null)
                assertEquals(type.simpleName, resources.getResourceTypeName(id))
                // Dots in resource names become underscores in R field names, so a style named
                // Theme.App appears as R.style.Theme_App.
                assertEquals(field.name, resources.getResourceEntryName(id).replace('.', '_'))
            }
        }
        assertEquals("Glass Browser", resources.getString(R.string.app_name))
    }
}
