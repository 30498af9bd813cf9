/*
 * Hosts one full-size WebView through Compose, with JavaScript enabled and NativeFetchBridge
 * exposed to page scripts, then opens the intent's page.
 */
package com.torvolio.v1_1_1

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.torvolio.v1_1_1.proton.NativeFetchBridge
import com.torvolio.v1_1_1.ui.theme.GlassBrowserTheme

/** Shows the page that the launching intent names in a WebView whose JavaScript finds NativeFetchBridge. */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            GlassBrowserTheme {
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { context ->
                        WebView(context).apply {
                            settings.javaScriptEnabled = true
                            // Attached before loadUrl because an interface only becomes visible to
                            // pages from the next load on; the bridge receives this WebView, where
                            // the tests see its callback scripts evaluated.
                            addJavascriptInterface(NativeFetchBridge(this), BRIDGE_NAME)
                            // The intent is the activity's; with no data URI nothing is loaded.
                            intent.dataString?.let { loadUrl(it) }
                        }
                    },
                )
            }
        }
    }

    companion object {
        /**
         * Page scripts reach the bridge as window.NativeFetch, and the tests look it up by this
         * constant.
         */
        const val BRIDGE_NAME = "NativeFetch"
    }
}
