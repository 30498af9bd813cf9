package com.torvolio.v1_1_1.proton

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Exposes native HTTP GET calls to the web page's JavaScript context.
 *
 * Requests are performed with java.net.HttpURLConnection on a background thread, and the
 * result is delivered back to JS via evaluateJavascript by calling
 * window.__nativeFetchCallback(callbackId, payload, isBinary, status) if it is defined.
 * A status of -1 means the request failed before a response was received.
 */
class NativeFetchBridge(private val webView: WebView) {

    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val userAgent = (
        "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 " +
        "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36 " +
        "x-bit-Proton-Android/1.0"
    )

    /**
     * Called from JavaScript with a URL and a callback id.
     *
     * Executes the request on a background thread and delivers the response text
     * (or the error body / error message) back to JS under the given callbackId.
     */
    @JavascriptInterface
    fun fetchText(url: String, callbackId: String) {
        executor.execute {
            try {
                val conn = openConnection(url)
                val status = conn.responseCode
                val body = if (status in 200..299) {
                    conn.inputStream.bufferedReader().use { it.readText() }
                } else {
                    conn.errorStream?.bufferedReader()?.use { it.readText() } ?: ""
                }
                conn.disconnect()
                deliverText(callbackId, status, body)
            } catch (e: Exception) {
                Log.w(TAG, "fetchText failed for $url", e)
                deliverText(callbackId, -1, e.message ?: "network error")
            }
        }
    }

    /**
     * Fetches a binary resource and delivers it as Base64 back to JS.
     * On a non-2xx response the error body text is delivered instead.
     */
    @JavascriptInterface
    fun fetchBinaryBase64(url: String, callbackId: String) {
        executor.execute {
            try {
                val conn = openConnection(url)
                val status = conn.responseCode
                if (status in 200..299) {
                    val bytes = conn.inputStream.use { it.readBytes() }
                    conn.disconnect()
                    val b64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    deliverBinary(callbackId, status, b64, "")
                } else {
                    val errText = conn.errorStream?.bufferedReader()?.use { it.readText() } ?: ""
                    conn.disconnect()
                    deliverBinary(callbackId, status, "", errText)
                }
            } catch (e: Exception) {
                Log.w(TAG, "fetchBinaryBase64 failed for $url", e)
                deliverBinary(callbackId, -1, "", e.message ?: "network error")
            }
        }
    }

    @Throws(IOException::class)
    private fun openConnection(url: String): HttpURLConnection {
        val targetUrl = URL(url)
        return (targetUrl.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 20_000
            readTimeout = 30_000
            setRequestProperty("User-Agent", userAgent)
            setRequestProperty("Accept", "*/*")
            instanceFollowRedirects = true
        }
    }

    /** Quotes an arbitrary string as a JS single-quoted string literal, escaping backslash,
     *  single quote and newline, and dropping carriage returns. */
    private fun jsStringLiteral(s: String): String {
        val escaped = s.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "")
        return "'$escaped'"
    }

    private fun deliverText(callbackId: String, status: Int, body: String) {
        val js = "window.__nativeFetchCallback && window.__nativeFetchCallback(" +
                jsStringLiteral(callbackId) + ", " +
                jsStringLiteral(body) + ", " +
                "false, " + status + ");"
        runOnUi(js)
    }

    private fun deliverBinary(callbackId: String, status: Int, base64: String, errorText: String) {
        val payload = if (base64.isNotEmpty()) base64 else errorText
        val js = "window.__nativeFetchCallback && window.__nativeFetchCallback(" +
                jsStringLiteral(callbackId) + ", " +
                jsStringLiteral(payload) + ", " +
                "true, " + status + ");"
        runOnUi(js)
    }

    private fun runOnUi(js: String) {
        mainHandler.post {
            webView.evaluateJavascript(js, null)
        }
    }

    private companion object {
        const val TAG = "NativeFetchBridge"
    }
}
