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

    /** The PIN screen of a device whose PIN is [pin], once it has loaded the hash. */
    private fun startPin(pin: String = "1234"): PinActivity {
        pairedDevice(pinHash = BCrypt.withDefaults().hashToString(4, pin.toCharArray()))
        return openPin()
    }

    private fun openPin(): PinActivity {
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
        val pin = startPin("12345678")
        val other = openPin()
        other.key(R.id.btnCancel).performClick()
        assertTrue(other.isFinishing)

        pin.type("12")
        assertEquals("••", pin.dots())
        pin.key(R.id.btnDelete).performClick()
        assertEquals("•", pin.dots())
        // Typed at a person's pace, the first six digits are checked before the rest follow.
        pin.type("23456")
        runFor(1_000)
        assertEquals("••••••", pin.dots())
        pin.type("78")
        waitFor { pin.isFinishing }
        assertEquals(app.getString(R.string.pin_ok), pin.status())
    }

    @Test
    fun threeWrongPinsLockTheNumpadFor30Seconds() {
        val pin = startPin()
        // A wrong entry fails once it has 8 digits, or once it is given up with 4 or more.
        pin.type("1111")
        runFor(1_000)
        pin.key(R.id.btnDelete).performClick()
        assertEquals("", pin.dots())
        assertEquals(app.getString(R.string.pin_wrong), pin.status())
        pin.type("11111")
        pin.key(R.id.btnCancel).performClick()
        // The count and the lockout outlive the screen.
        val again = openPin()
        again.type("11111111")
        waitFor { again.dots().isEmpty() }
        assertEquals(app.getString(R.string.pin_locked), again.status())
        assertFalse(again.key(R.id.btn1).isEnabled)
        val reopened = openPin()
        reopened.type("1234")
        runFor(1_000)
        assertEquals("", reopened.dots())
        assertFalse(reopened.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(app.getString(R.string.pin_prompt), again.status())
        assertTrue(again.key(R.id.btn1).isEnabled)
        again.type("1234")
        waitFor { again.isFinishing }
        assertFalse(again.isDestroyed)
    }
}
