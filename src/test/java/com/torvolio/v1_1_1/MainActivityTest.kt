/*
 * Tests MainActivity against a real HTTP server on the loopback address. Each test instance starts
 * a server with three pages and launches the activity on /text. It then finds the WebView and
 * calls NativeFetchBridge methods on it directly. deliver waits for the script that the bridge
 * evaluates, and the test compares that script with the expected __nativeFetchCallback call: the
 * id, the escaped text or base64 body, the binary flag and the status.
 */
package com.torvolio.v1_1_1

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import com.torvolio.v1_1_1.proton.NativeFetchBridge
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Holds all 256 byte values (128 to 255 wrap to negative bytes), so the base64 check covers
     * every byte.
     */
    private val bytes = ByteArray(256) { it.toByte() }
    /**
     * Port 0 lets the system pick a free port. JUnit builds a new instance for each test, so each
     * test gets its own server, which stop closes afterwards.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The apostrophe, the backslash and the newline exercise the bridge's escaping.
        page("/text", 200, "it's a \\ and a\nline".toByteArray())
        page("/bytes", 200, bytes)
        page("/missing", 404, "no such page".toByteArray())
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    private fun HttpServer.page(path: String, status: Int, body: ByteArray) = createContext(path) {
        // Declares the exact body length before writing. Closing the stream ends the exchange.
        it.sendResponseHeaders(status, body.size.toLong())
        it.responseBody.use { out -> out.write(body) }
    }

    @After
    fun stop() = server.stop(0)

    private fun launch(): WebView {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("$base/text"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Searches the view tree depth-first for the first WebView; the !! fails the test if there
        // is none.
        return find(activity.window.decorView)!!
    }

    private fun find(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    private fun deliver(fetch: NativeFetchBridge.() -> Unit): String {
        val web = launch()
        (shadowOf(web).getJavascriptInterface(MainActivity.BRIDGE_NAME) as NativeFetchBridge).fetch()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, idling the main looper every 10 ms so that work posted there
        // runs, until the WebView has evaluated some script.
        while (shadowOf(web).lastEvaluatedJavascript == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return shadowOf(web).lastEvaluatedJavascript
    }

    private fun callback(args: String) = "window.__nativeFetchCallback && window.__nativeFetchCallback($args);"

    @Test
    fun startsWithTheBridgeOnTheIntentsPage() {
        val web = launch()
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(shadowOf(web).getJavascriptInterface(MainActivity.BRIDGE_NAME) is NativeFetchBridge)
        assertEquals("$base/text", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun fetchTextDeliversEscapedBodyOrErrorWithStatus() {
        // The id c'1 becomes 'c\'1'. The body becomes 'it\'s a \\ and a\nline'. false marks a text
        // fetch and 200 is the status.
        assertEquals(callback("""'c\'1', 'it\'s a \\ and a\nline', false, 200"""), deliver { fetchText("$base/text", "c'1") })
        // A 404 still delivers its body, with the real status.
        assertEquals(callback("'c2', 'no such page', false, 404"), deliver { fetchText("$base/missing", "c2") })
        // Binding and then closing a ServerSocket leaves a port with no listener, so the
        // connection fails and the reported status is -1.
        val closed = ServerSocket(0).use { it.localPort }
        assertTrue(deliver { fetchText("http://127.0.0.1:$closed/", "c3") }.endsWith("false, -1);"))
    }

    @Test
    fun fetchBinaryDeliversBase64OrErrorText() {
        val b64 = Base64.getEncoder().encodeToString(bytes)
        assertEquals(callback("'b1', '$b64', true, 200"), deliver { fetchBinaryBase64("$base/bytes", "b1") })
        // On a 404, the binary fetch delivers the error text without base64 encoding, but the flag
        // stays true.
        assertEquals(callback("'b2', 'no such page', true, 404"), deliver { fetchBinaryBase64("$base/missing", "b2") })
    }
}
