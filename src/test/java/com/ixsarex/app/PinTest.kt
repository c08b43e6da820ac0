package com.ixsarex.app

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import at.favre.lib.crypto.bcrypt.BCrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class PinTest : AppTest() {
    private val digits = listOf(R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9)

    private fun PinActivity.status() = findViewById<TextView>(R.id.statusText)!!.text.toString()
    private fun PinActivity.dots() = findViewById<TextView>(R.id.pinDots)!!.text.toString()
    private fun PinActivity.key(id: Int) = findViewById<Button>(id)!!
    private fun PinActivity.type(pin: String) = pin.forEach { key(digits[it.digitToInt()]).performClick() }

    /** The PIN screen of a device whose PIN is 1234, once it has loaded the hash. */
    private fun startPin(): PinActivity {
        pairedDevice(pinHash = BCrypt.withDefaults().hashToString(4, "1234".toCharArray()))
        val pin = Robolectric.buildActivity(PinActivity::class.java).setup().get()
        val hash = PinActivity::class.java.getDeclaredField("pinHash").apply { isAccessible = true }
        waitFor { hash.get(pin) != null }
        return pin
    }

    @Test
    fun withoutHashNumpadIsDisabled() {
        pairedDevice()
        val pin = Robolectric.buildActivity(PinActivity::class.java).setup().get()
        waitFor { pin.status() == app.getString(R.string.pin_not_set) }
        (digits + R.id.btnDelete).forEach { assertFalse(pin.key(it).isEnabled) }
        assertTrue(pin.key(R.id.btnCancel).isEnabled)
    }

    @Test
    fun digitsShowAsDotsAndRightPinCloses() {
        val pin = startPin()
        val other = Robolectric.buildActivity(PinActivity::class.java).setup().get()
        other.key(R.id.btnCancel).performClick()
        assertTrue(other.isFinishing)

        pin.type("12")
        assertEquals("••", pin.dots())
        pin.key(R.id.btnDelete).performClick()
        assertEquals("•", pin.dots())
        pin.type("234")
        waitFor { pin.isFinishing }
        assertEquals(app.getString(R.string.pin_ok), pin.status())
    }

    @Test
    fun threeWrongPinsLockTheNumpadFor30Seconds() {
        val pin = startPin()
        for (attempt in 1..3) {
            pin.type("111111")
            waitFor { pin.dots().isEmpty() }
            assertEquals(app.getString(if (attempt < 3) R.string.pin_wrong else R.string.pin_locked), pin.status())
        }
        assertFalse(pin.key(R.id.btn1).isEnabled)
        pin.type("1")
        assertEquals("", pin.dots())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(app.getString(R.string.pin_prompt), pin.status())
        assertTrue(pin.key(R.id.btn1).isEnabled)
        pin.type("1234")
        waitFor { pin.isFinishing }
        assertFalse(pin.isDestroyed)
    }
}
