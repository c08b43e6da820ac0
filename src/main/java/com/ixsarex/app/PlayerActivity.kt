/*
 * Runs a fullscreen kiosk video player that loads the active videos for this device, plays them in
 * order with wrap-around, and carries out commands pulled from a remote stream. The setup
 * coroutine in onCreate signs in and resolves the device id, or hands over to pairing. It then
 * starts status reporting, initialises the player, loads the playlist and starts the command
 * listener, in that order. Buttons, player state events and remote commands all move through the
 * shared playlist and index. The player reference stays null until the player reports ready. A
 * long press, the back key or a lock command opens the PIN screen.
 */
package com.ixsarex.app

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.lifecycleScope
import com.ixsarex.app.data.DeviceStore
import com.ixsarex.app.data.Repository
import com.ixsarex.app.data.WhitelistedVideo
import com.ixsarex.app.databinding.ActivityPlayerBinding
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.retry

/**
 * Fullscreen video-speler.
 *
 * - Knoppen: vorige / play-pause / volgende.
 * - Geen native controls.
 * - Lange druk → PIN-scherm (kiosk-exit).
 * - Playlist wordt bij start geladen, daarna worden commands op afstand verwerkt.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayerBinding
    private lateinit var deviceStore: DeviceStore
    private lateinit var deviceId: String

    private var playlist: List<WhitelistedVideo> = emptyList()
    /**
     * Position of the current video in playlist; every change keeps it within 0 until size, and
     * each reload resets it to 0.
     */
    private var index = 0

    /**
     * Null until onReady hands the player over, so play, pause and load calls made before that are
     * skipped.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Mirrors the last PLAYING or PAUSED state the player reported and decides whether the button
     * pauses or plays.
     */
    private var isPlaying = false

    private var statusReporter: StatusReporter? = null
    private var commandJob: Job? = null

    private lateinit var gestureDetector: GestureDetectorCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Kiosk.apply(this)

        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        deviceStore = DeviceStore(applicationContext)

        // Long press → PIN-scherm
        gestureDetector = GestureDetectorCompat(
            this,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    openPin()
                }
            }
        )
        binding.root.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Geef altijd false door zodat de touch niet wordt geconsumeerd
            false
        }

        binding.btnPrev.setOnClickListener { previous() }
        binding.btnNext.setOnClickListener { next() }
        binding.btnPlayPause.setOnClickListener { togglePlay() }

        lifecycleScope.launch {
            Repository.signInAnonymously()

            // Without a stored id no videos or commands can be fetched, so the screen hands over
            // to pairing and ends; deviceId is only assigned past this check.
            val id = deviceStore.getDeviceId()
            if (id == null) {
                startActivity(Intent(this@PlayerActivity, PairingActivity::class.java))
                finish()
                return@launch
            }
            deviceId = id

            statusReporter = StatusReporter(
                scope = lifecycleScope,
                context = applicationContext,
                deviceId = deviceId
            ).also { it.start() }

            // The playlist may arrive before or after the player is ready. loadPlaylist loads only
            // if the player exists, and onReady loads the current entry, so whichever happens last
            // starts playback.
            initPlayer()
            loadPlaylist()
            listenForCommands()
        }
    }

    private fun initPlayer() {
        val options = IFramePlayerOptions.Builder()
            .controls(0)
            .build()
        // Lifecycle zodat de player meeluistert met onze Activity
        lifecycle.addObserver(binding.youtubePlayer)

        binding.youtubePlayer.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@PlayerActivity.youTubePlayer = youTubePlayer
                // Covers the case where the playlist finished loading first; with an empty
                // playlist nothing is loaded.
                playlist.getOrNull(index)?.let { youTubePlayer.loadVideo(it.youtubeId, 0f) }
            }

            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerConstants.PlayerState
            ) {
                when (state) {
                    PlayerConstants.PlayerState.PLAYING -> {
                        isPlaying = true
                        binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause)
                    }
                    PlayerConstants.PlayerState.PAUSED -> {
                        isPlaying = false
                        binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play)
                    }
                    // A finished video advances automatically; with a single video next wraps
                    // index 0 back to 0, so that video reloads from the start.
                    PlayerConstants.PlayerState.ENDED -> next()
                    else -> {}
                }
            }

            // With one video, next would only reload the same video, so the error is left as it is
            // in that case.
            override fun onError(
                youTubePlayer: YouTubePlayer,
                error: PlayerConstants.PlayerError
            ) {
                // Bij player-error: probeer direct door naar volgende
                if (playlist.size > 1) next()
            }
        }, true, options)
    }

    private suspend fun loadPlaylist() {
        // Any failure of the fetch yields an empty list, which shows the empty text and loads
        // nothing new into the player.
        playlist = runCatching { Repository.fetchActiveVideos(deviceId) }.getOrDefault(emptyList())
        index = 0

        binding.emptyText.visibility =
            if (playlist.isEmpty()) android.view.View.VISIBLE
            else android.view.View.GONE

        playlist.getOrNull(index)?.let {
            binding.titleText.text = it.title ?: ""
            youTubePlayer?.loadVideo(it.youtubeId, 0f)
        }
    }

    private fun previous() {
        if (playlist.isEmpty()) return
        // Adding size before the modulo keeps the result non-negative: with 3 videos and index 0,
        // (0 - 1 + 3) % 3 = 2, the last video.
        index = (index - 1 + playlist.size) % playlist.size
        playCurrent()
    }

    private fun next() {
        if (playlist.isEmpty()) return
        // Wraps to the start: with 3 videos, index 2 becomes (2 + 1) % 3 = 0.
        index = (index + 1) % playlist.size
        playCurrent()
    }

    private fun togglePlay() {
        val p = youTubePlayer ?: return
        if (isPlaying) p.pause() else p.play()
    }

    private fun playCurrent() {
        // Also refreshes the title, and a null title shows as blank.
        val current = playlist.getOrNull(index) ?: return
        binding.titleText.text = current.title ?: ""
        youTubePlayer?.loadVideo(current.youtubeId, 0f)
    }

    private fun listenForCommands() {
        // Cancelling an earlier listener first means only one collector handles commands at a
        // time.
        commandJob?.cancel()
        // Collection runs on IO, while each command is handled on the main thread because it
        // touches views and the player.
        commandJob = lifecycleScope.launch(Dispatchers.IO) {
            // The retry predicate always returns true, so each failure re-subscribes after a
            // 2-second wait with no limit on attempts.
            Repository.pendingCommandStream(deviceId)
                .retry { delay(2000); true }  // herpoog bij fouten
                .catch { /* verbinding loopt over; nieuwe poging start bij restart */ }
                .collect { cmd ->
                    withContext(Dispatchers.Main) {
                        handleCommand(cmd.command)
                    }
                    // The command is marked only after it has been handled, even when handling it
                    // ("restart") ends this screen's scope. A failure to mark it is ignored.
                    withContext(NonCancellable) { runCatching { Repository.markCommandExecuted(cmd.id) } }
                }
        }
    }

    /**
     * Command strings not listed here fall through and do nothing; refresh reloads inside
     * lifecycleScope because loadPlaylist suspends.
     */
    fun handleCommand(command: String) {
        when (command) {
            "play"     -> youTubePlayer?.play()
            "pause"    -> youTubePlayer?.pause()
            "next"     -> next()
            "previous" -> previous()
            "refresh"  -> lifecycleScope.launch { loadPlaylist() }
            "lock"     -> openPin()
            "restart"  -> recreate()
        }
    }

    private fun openPin() {
        startActivity(Intent(this, PinActivity::class.java))
    }

    /**
     * Kiosk settings are reapplied on every return to the foreground, such as after the PIN screen
     * closes. Lock task starts only when the app is device owner, and a failure to start it is
     * ignored.
     */
    override fun onResume() {
        super.onResume()
        Kiosk.apply(this)
        if (DeviceOwnerSetup.isDeviceOwner(this)) {
            DeviceOwnerSetup.applyPolicies(this)
            runCatching { startLockTask() }
        }
    }

    @Deprecated("Kiosk: terugknop vereist PIN")
    override fun onBackPressed() { openPin() }

    override fun onDestroy() {
        // Lock task holds while the player is paused under the PIN screen, and ends with the player.
        if (DeviceOwnerSetup.isDeviceOwner(this)) {
            runCatching { stopLockTask() }
        }
        // Both were created in the setup coroutine and stay null if it ended early, for example on
        // a missing device id.
        statusReporter?.stop()
        commandJob?.cancel()
        super.onDestroy()
    }
}
