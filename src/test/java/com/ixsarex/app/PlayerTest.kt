package com.ixsarex.app

import android.content.Intent
import android.os.BatteryManager
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PlayerTest : AppTest() {
    private fun PlayerActivity.title() = findViewById<TextView>(R.id.titleText)!!.text.toString()
    private fun PlayerActivity.click(id: Int) = findViewById<View>(id)!!.performClick()

    /** A paired player whose page is ready, once it has asked for the first video. */
    private fun startPlayer(): PlayerActivity =
        Robolectric.buildActivity(PlayerActivity::class.java).setup().get().also {
            it.readyPlayerPage()
            waitFor { it.pageCall() != null }
        }

    @Test
    fun playlistIsDevicesActiveVideosInPositionOrder() {
        val id = pairedDevice()
        video(id, "second", 2)
        video(id, "first", 1)
        video(id, "hidden", 0, active = false)
        video("other", "foreign", -1)
        val player = startPlayer()
        assertEquals("Video first", player.title())
        assertEquals("javascript:loadVideo('first',0.0)", player.pageCall())
        assertEquals(View.GONE, player.findViewById<View>(R.id.emptyText)!!.visibility)
        player.click(R.id.btnNext)
        assertEquals("Video second", player.title())
    }

    @Test
    fun emptyOrFailedListShowsEmptyTextAndControlsDoNothing() {
        val id = pairedDevice()
        for (broken in listOf(false, true)) {
            // A row without a youtube_id can't be read, so the whole fetch fails.
            if (broken) backend.insert("whitelisted_videos", buildJsonObject {
                put("id", "bad")
                put("device_id", id)
                put("active", true)
            })
            val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
            waitFor { player.findViewById<View>(R.id.emptyText)!!.visibility == View.VISIBLE }
            player.click(R.id.btnNext)
            player.click(R.id.btnPrev)
            assertEquals("", player.title())
        }
    }

    @Test
    fun controlsWrapAndFollowThePlayer() {
        val id = pairedDevice()
        listOf("a", "b", "c").forEachIndexed { i, v -> video(id, v, i) }
        val player = startPlayer()
        val page = player.playerPage()!!
        player.click(R.id.btnPrev)
        waitFor { player.pageCall() == "javascript:loadVideo('c',0.0)" }
        assertEquals("Video c", player.title())
        player.click(R.id.btnNext)
        assertEquals("Video a", player.title())

        val playPause = player.findViewById<ImageButton>(R.id.btnPlayPause)!!
        page.sendStateChange("PLAYING")
        waitFor { shadowOf(playPause.drawable).createdFromResId == android.R.drawable.ic_media_pause }
        playPause.performClick()
        waitFor { player.pageCall() == "javascript:pauseVideo()" }
        page.sendStateChange("PAUSED")
        waitFor { shadowOf(playPause.drawable).createdFromResId == android.R.drawable.ic_media_play }
        playPause.performClick()
        waitFor { player.pageCall() == "javascript:playVideo()" }

        page.sendStateChange("ENDED")
        waitFor { player.title() == "Video b" }
        page.sendError("100")
        waitFor { player.title() == "Video c" }
    }

    @Test
    fun errorWithOneVideoStaysOnIt() {
        video(pairedDevice(), "only", 0)
        val player = startPlayer()
        player.playerWebView()!!.loadUrl("about:blank") // marks where the page's calls stood
        player.playerPage()!!.sendError("100")
        runFor(200)
        assertEquals("about:blank", player.pageCall())
    }

    @Test
    fun pendingCommandsAreHandledThenMarkedExecuted() {
        val id = pairedDevice()
        video(id, "a", 0)
        video(id, "b", 1)
        val controller = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        val player = controller.get()
        waitFor { player.title() == "Video a" }
        val next = command(id, "next")
        val unknown = command(id, "dance")
        val foreign = command("other", "next")
        val restart = command(id, "restart")
        val status = { row: JsonObject ->
            backend.rows("device_commands").first { it["id"] == row["id"] }["status"]!!.jsonPrimitive.content
        }
        // The next poll finds them while the main thread is held here: none is handled, so none is marked.
        Thread.sleep(4_000)
        assertEquals("pending", status(next))
        waitFor { status(next) == "executed" }
        assertEquals("Video b", player.title())
        waitFor { status(unknown) == "executed" }
        assertEquals("Video b", player.title())
        assertEquals("pending", status(foreign))
        // A restart recreates the player once: it is marked although the old screen's work ends.
        waitFor { controller.get() !== player }
        val restarted = controller.get()
        waitFor { status(restart) == "executed" }
        runFor(3_000)
        assertSame(restarted, controller.get())
    }

    @Test
    fun statusReportsBatteryPercentage() {
        pairedDevice()
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50))
        Robolectric.buildActivity(PlayerActivity::class.java).setup()
        val device = { backend.rows("devices").single() }
        waitFor { device()["battery_level"] != null }
        assertEquals("90", device()["battery_level"]!!.jsonPrimitive.content)
        assertEquals("online", device()["status"]!!.jsonPrimitive.content)
    }

    @Test
    fun batteryWithoutScaleReportsZero() {
        val id = pairedDevice()
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45))
        val scope = MainScope()
        StatusReporter(scope, app, id).start()
        waitFor { backend.rows("devices").single()["battery_level"] != null }
        assertEquals("0", backend.rows("devices").single()["battery_level"]!!.jsonPrimitive.content)
        scope.cancel()
    }
}
