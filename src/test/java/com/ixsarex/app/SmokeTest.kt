package com.ixsarex.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun start() {
        backend
        resetDevice()
        val player = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        waitFor { player.isFinishing }
        val next = shadowOf(player).nextStartedActivity
        println(next)
        val pairing = Robolectric.buildActivity(PairingActivity::class.java, next).setup().get()
        val binding = pairing.views(android.widget.TextView::class.java)
        waitFor { binding.any { it.text.matches(Regex("\\d{3} \\d{3}")) } }
        println(binding.map { it.text })
        println(backend.tables)
    }
}
