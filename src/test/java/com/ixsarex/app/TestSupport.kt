package com.ixsarex.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.ixsarex.app.data.DeviceStore
import com.ixsarex.app.data.SupabaseClientHolder
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubs.SupabaseStub
import java.net.URI

/** The Supabase stand-in, listening where the app's backend setting points. */
val backend by lazy { SupabaseStub(URI(SupabaseClientHolder.SUPABASE_URL).port) }

/** An empty backend and an unpaired device. */
fun resetDevice() {
    synchronized(backend) { backend.tables.clear() }
    runBlocking { DeviceStore(RuntimeEnvironment.getApplication()).clear() }
}

/** Runs the main looper until [done] holds, while the app's network calls run on their own threads. */
fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun <T : View> Activity.views(type: Class<T>, from: View = window.decorView): List<T> =
    listOfNotNull(type.takeIf { it.isInstance(from) }?.cast(from)) +
        ((from as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(type, g.getChildAt(it)) } } ?: emptyList())

/** The YouTube library's web view, once the player has been initialised. */
fun Activity.playerWebView(): WebView? = views(WebView::class.java).firstOrNull()

/** The library's JavaScript bridge: what the YouTube page would call. */
fun Activity.playerPage(): YouTubePlayerBridge? =
    playerWebView()?.let { shadowOf(it).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge? }

/** What the library last asked its page to do, e.g. "javascript:loadVideo('abc', 0.0)". */
fun Activity.pageCall(): String? = playerWebView()?.let { shadowOf(it).lastLoadedUrl }
