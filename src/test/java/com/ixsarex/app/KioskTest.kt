package com.ixsarex.app

import android.app.Activity
import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class KioskTest : AppTest() {
    private fun lockTaskState() = app.getSystemService(ActivityManager::class.java)!!.lockTaskModeState

    private fun Activity.pressBack() {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun deviceOwnerPlayerLocksTaskUntilClosed() {
        val policies = app.getSystemService(DevicePolicyManager::class.java)!!
        val admin = ComponentName(app, AdminReceiver::class.java)
        shadowOf(policies).setDeviceOwner(admin)
        pairedDevice()
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        assertArrayEquals(arrayOf(app.packageName), policies.getLockTaskPackages(admin))
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTaskState())
        // The PIN screen pauses the player; only closing the player ends lock task.
        player.pause()
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockTaskState())
        player.stop().destroy()
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockTaskState())
    }

    @Test
    fun otherDevicePlayerNeverLocksTask() {
        pairedDevice()
        Robolectric.buildActivity(PlayerActivity::class.java).setup()
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockTaskState())
    }

    @Test
    fun everyScreenIsFullScreenAndOnlyThePlayerLeavesOnBack() {
        pairedDevice()
        for (screen in listOf(PlayerActivity::class.java, PinActivity::class.java, PairingActivity::class.java)) {
            // Unpaired, so that the pairing screen stays; it is settled once it shows its code.
            if (screen == PairingActivity::class.java) resetDevice()
            val activity = Robolectric.buildActivity(screen).setup().get()
            if (screen == PairingActivity::class.java) waitFor { activity.findViewById<TextView>(R.id.codeText)!!.text.isNotEmpty() }
            val window = activity.window
            assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            assertEquals(0, window.insetsController!!.requestedVisibleTypes and (WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()))
            assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, window.insetsController!!.systemBarsBehavior)
            activity.pressBack()
            assertFalse(screen.simpleName, activity.isFinishing)
            val started = shadowOf(activity).nextStartedActivity
            if (screen == PlayerActivity::class.java) assertEquals(PinActivity::class.java.name, started.component!!.className)
            else assertNull(started)
        }
    }

    @Test
    fun longPressOnPlayerOpensPin() {
        pairedDevice()
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        val root = player.findViewById<View>(R.id.controls)!!.parent as View
        val now = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(PinActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
    }
}
