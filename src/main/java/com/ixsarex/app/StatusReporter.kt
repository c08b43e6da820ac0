/*
 * Reports this device's battery percentage to the repository in a loop on the IO dispatcher, once
 * per interval, until stopped or the scope is cancelled. start does nothing while a loop is
 * already active. stop cancels the job and clears it, so a later start launches a new loop.
 */
package com.ixsarex.app

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.ixsarex.app.data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Periodiek: battery-percentage van dit device naar de DB sturen.
 */
class StatusReporter(
    private val scope: CoroutineScope,
    private val context: Context,
    private val deviceId: String,
    private val intervalMs: Long = 60_000
) {
    private var job: Job? = null

    fun start() {
        if (job?.isActive == true) return
        job = scope.launch(Dispatchers.IO) {
            while (isActive) {
                // runCatching keeps a failed update from ending the loop; the next attempt follows
                // after the delay.
                runCatching {
                    Repository.updateStatus(
                        deviceId = deviceId,
                        battery = currentBatteryLevel()
                    )
                }
                delay(intervalMs)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    @Suppress("DEPRECATION")
    private fun currentBatteryLevel(): Int {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver only reads the last sticky battery broadcast; when none exists, 0 is
        // reported.
        val intent = context.registerReceiver(null, filter) ?: return 0
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level < 0 || scale <= 0) return 0
        // Integer division truncates, e.g. level 45 at scale 50 gives 90.
        return level * 100 / scale
    }
}
