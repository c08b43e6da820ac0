package com.ixsarex.app

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Looper
import android.widget.TextView
import com.ixsarex.app.data.SupabaseClientHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The start command (see README): runs the app the way its host would, under Robolectric, for
 * -Dstart.seconds (600 by default). Not part of the test run. It starts the Supabase stand-in where
 * the app's backend setting points, starts the launcher activity from the manifest, follows every
 * activity that the app starts or finishes, and prints each change of the screen. It plays the
 * YouTube page's part only as far as the app needs: the player is ready, and a requested video plays.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val screens = ArrayDeque<ActivityController<out Activity>>()

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        screens.lastOrNull()?.pause()?.stop()
        screens += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    @Test
    fun run() {
        backend
        val app = RuntimeEnvironment.getApplication()
        val seconds = System.getProperty("start.seconds", "600").toLong()
        println("IxsaRex: backend stand-in on ${SupabaseClientHolder.SUPABASE_URL}, running $seconds s")
        // A device always broadcasts its battery; Robolectric's host has none until this one.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val end = System.currentTimeMillis() + seconds * 1000
        var shown = ""
        var lastCall: String? = null
        var readyPlayer: Activity? = null
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            shadowOf(screens.last().get()).nextStartedActivity?.let { open(it) }
            for (finished in screens.filter { it.get().isFinishing }) {
                val wasShown = finished === screens.last()
                screens.remove(finished.destroy())
                if (wasShown) screens.last().restart().resume()
            }
            val activity = screens.last().get()
            // Once the player waits for a network, the device has one and the page gets ready.
            if (activity is PlayerActivity && activity !== readyPlayer &&
                shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isNotEmpty()
            ) {
                activity.readyPlayerPage()
                readyPlayer = activity
            }
            val call = activity.pageCall()
            if (call != lastCall && call?.contains("loadVideo") == true) activity.playerPage()!!.sendStateChange("PLAYING")
            lastCall = call
            val texts = activity.views(TextView::class.java).filter { it.isShown && it.text.isNotEmpty() }.map { it.text }
            val screen = "${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}" + (call?.let { "  [page: $it]" } ?: "")
            if (screen != shown) println(screen)
            shown = screen
        }
    }
}
