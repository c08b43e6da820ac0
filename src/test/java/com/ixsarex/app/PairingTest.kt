package com.ixsarex.app

import android.os.Build
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.ixsarex.app.data.dataStore
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PairingTest : AppTest() {
    private val devices get() = backend.rows("devices")

    private fun PairingActivity.code() = findViewById<TextView>(R.id.codeText)!!.text.toString()

    private fun startPairing(): PairingActivity =
        Robolectric.buildActivity(PairingActivity::class.java).setup().get().also { p -> waitFor { p.code().isNotEmpty() } }

    @Test
    fun firstPairingRegistersDeviceAndShowsCode() {
        val code = startPairing().code()
        val row = devices.single()
        assertEquals("Tablet-${Build.MODEL}".take(40), row["name"]!!.jsonPrimitive.content)
        val stored = row["pairing_code"]!!.jsonPrimitive.content
        assertTrue(stored.matches(Regex("\\d{6}")))
        assertEquals("${stored.take(3)} ${stored.drop(3)}", code)
        runBlocking {
            assertEquals(row["id"]!!.jsonPrimitive.content, store.getDeviceId())
            assertEquals(stored, store.getPairingCode())
        }
    }

    @Test
    fun storedIdAndCodeAreReusedAndOnlySixDigitsAreSplit() {
        pairedDevice()
        assertEquals("123 456", startPairing().code())
        runBlocking { store.save("dev-1", "12345") }
        assertEquals("12345", startPairing().code())
        assertEquals(1, devices.size)
    }

    @Test
    fun storedIdWithoutCodeRegistersNewDevice() {
        runBlocking { app.dataStore.edit { it[stringPreferencesKey("device_id")] = "old" } }
        startPairing()
        assertNotEquals("old", runBlocking { store.getDeviceId() })
        assertEquals(1, devices.size)
    }

    @Test
    fun pollingGoesOnAfterFailedFetchUntilParentPairs() {
        val pairing = startPairing()
        val id = runBlocking { store.getDeviceId() }!!
        // A row that can't be read as a device makes the fetch fail.
        synchronized(backend) { devices[0] = JsonObject(devices[0] + ("battery_level" to JsonPrimitive("x"))) }
        runFor(7_000)
        assertFalse(pairing.isFinishing)
        synchronized(backend) { devices[0] = JsonObject(devices[0] - "battery_level" + ("user_id" to JsonPrimitive("parent-1"))) }
        waitFor { pairing.isFinishing }
        assertEquals(PlayerActivity::class.java.name, shadowOf(pairing).nextStartedActivity.component!!.className)
        assertEquals(id, runBlocking { store.getDeviceId() })
    }

    @Test
    fun fiveTapsOnTitleRegisterNewDeviceAndCode() {
        val controller = Robolectric.buildActivity(PairingActivity::class.java).setup()
        waitFor { controller.get().code().isNotEmpty() }
        val first = controller.get().code()
        repeat(4) { controller.get().findViewById<TextView>(R.id.titleText)!!.performClick() }
        runFor(300)
        assertEquals(1, devices.size)
        controller.get().findViewById<TextView>(R.id.titleText)!!.performClick()
        waitFor { devices.size == 2 && controller.get().code().isNotEmpty() && controller.get().code() != first }
        assertEquals(devices[1]["pairing_code"]!!.jsonPrimitive.content, controller.get().code().replace(" ", ""))
    }
}
