package com.ixsarex.app

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.ixsarex.app.data.DeviceStore
import com.ixsarex.app.data.SupabaseClientHolder
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.SupabaseStub
import java.net.URI
import java.time.Duration

/** The Supabase stand-in, listening where the app's backend setting points. */
val backend by lazy { SupabaseStub(URI(SupabaseClientHolder.SUPABASE_URL).port) }

/** Each test starts with an empty backend and an unpaired device. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val store get() = DeviceStore(app)

    @Before
    fun resetDevice() {
        synchronized(backend) { backend.tables.clear() }
        runBlocking { store.clear() }
        // The PIN screen's count and lockout last for the process; each test starts without them.
        for (field in listOf("failures", "lockedUntil")) PinActivity::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, 0)
    }

    /** A device row that a parent has paired, stored as this tablet's device. */
    fun pairedDevice(pinHash: String? = null): String {
        val id = "dev-1"
        backend.insert("devices", buildJsonObject {
            put("id", id)
            put("user_id", "parent-1")
            put("pairing_code", "123456")
            put("pin_hash", pinHash)
        })
        runBlocking { store.save(id, "123456") }
        return id
    }

    fun video(deviceId: String, youtubeId: String, position: Int, active: Boolean = true) =
        backend.insert("whitelisted_videos", buildJsonObject {
            put("id", "v-$youtubeId")
            put("device_id", deviceId)
            put("youtube_id", youtubeId)
            put("title", "Video $youtubeId")
            put("position", position)
            put("active", active)
        })

    fun command(deviceId: String, command: String) =
        backend.insert("device_commands", buildJsonObject {
            put("device_id", deviceId)
            put("command", command)
            put("status", "pending")
        })
}

/**
 * Runs the main looper until [done] holds, while the app's network calls run on their own threads.
 * Each turn moves the looper's clock on by 50 ms, so the app's delays on the main thread pass too,
 * and waits 10 ms of real time.
 */
fun waitFor(turns: Int = 1_500, done: () -> Boolean) {
    repeat(turns) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
    check(done()) { "timed out" }
}

/** Runs the main looper while its clock moves on by [ms]. */
fun runFor(ms: Long) {
    var turns = ms / 50
    waitFor { turns-- <= 0 }
}

fun <T : View> Activity.views(type: Class<T>, from: View = window.decorView): List<T> =
    listOfNotNull(type.takeIf { it.isInstance(from) }?.cast(from)) +
        ((from as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(type, g.getChildAt(it)) } } ?: emptyList())

/** The YouTube library's web view, once the player has been initialised. */
fun Activity.playerWebView(): WebView? = views(WebView::class.java).firstOrNull()

/** The library's JavaScript bridge: what the YouTube page would call. */
fun Activity.playerPage(): YouTubePlayerBridge? =
    playerWebView()?.let { shadowOf(it).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge? }

/**
 * Plays the host's and the YouTube page's part: the device reports a network (the library waits
 * for one before it loads its page), then the page reports that the player is ready.
 */
fun Activity.readyPlayerPage(): YouTubePlayerBridge {
    val connectivity = shadowOf(getSystemService(ConnectivityManager::class.java))
    waitFor { connectivity.networkCallbacks.isNotEmpty() }
    connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    waitFor { playerPage() != null }
    return playerPage()!!.also {
        it.sendYouTubeIFrameAPIReady()
        it.sendReady()
    }
}

/** What the library last asked its page to do, e.g. "javascript:loadVideo('abc', 0.0)". */
fun Activity.pageCall(): String? = playerWebView()?.let { shadowOf(it).lastLoadedUrl }
