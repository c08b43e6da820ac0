package com.ixsarex.app

import android.content.Intent
import com.ixsarex.app.data.SupabaseClientHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AppStartTest : AppTest() {
    @Test
    fun hostStartsAppAndUnpairedLauncherHandsOverToPairing() {
        assertTrue(app is IxsaRexApp)
        val client = SupabaseClientHolder.client
        SupabaseClientHolder.init()
        assertSame(client, SupabaseClientHolder.client)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(PlayerActivity::class.java.name, launch.component!!.className)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, launch).setup().get()
        waitFor { player.isFinishing }
        assertEquals(Intent(app, PairingActivity::class.java).component, shadowOf(player).nextStartedActivity.component)
    }
}
