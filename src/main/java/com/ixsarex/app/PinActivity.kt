/*
 * Shows a numeric PIN pad that closes itself once the typed digits match a bcrypt hash fetched for
 * this device. onCreate wires the buttons and loads the hash in the background. Each digit goes
 * through onDigit, which calls tryVerify once four or more digits are typed, and tryVerify checks
 * off the main thread and reports back on it. Failures go through onFailure, which counts them in
 * companion state shared by every instance and starts a 30-second lockout on the third.
 */
package com.ixsarex.app

import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import at.favre.lib.crypto.bcrypt.BCrypt
import com.ixsarex.app.data.DeviceStore
import com.ixsarex.app.data.Repository
import com.ixsarex.app.databinding.ActivityPinBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 4–8 cijfers, bcrypt geverifieerd. Na 3 pogingen: 30s lockout. */
class PinActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPinBinding
    private val entered = StringBuilder()
    private var pinHash: String? = null

    // Kept for the process, so that closing and reopening the screen keeps the count and the lockout.
    companion object {
        private var failures = 0
        private var lockedUntil = 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Kiosk.apply(this)
        binding = ActivityPinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        listOf(binding.btn0, binding.btn1, binding.btn2, binding.btn3, binding.btn4, binding.btn5, binding.btn6, binding.btn7, binding.btn8, binding.btn9)
            .forEachIndexed { i, btn -> btn.setOnClickListener { onDigit(i) } }
        binding.btnDelete.setOnClickListener { onDelete() }
        // Leaving with four or more digits typed counts as a failure before the screen closes;
        // shorter entries leave without one.
        binding.btnCancel.setOnClickListener { if (entered.length >= 4) onFailure(); finish() }

        // A missing device id or a failed fetch gives a null hash. Until the hash arrives,
        // tryVerify returns early, so typed digits build up unchecked.
        lifecycleScope.launch(Dispatchers.IO) {
            val id = DeviceStore(applicationContext).getDeviceId()
            val hash = if (id == null) null else runCatching { Repository.fetchDevice(id)?.pinHash }.getOrNull()
            withContext(Dispatchers.Main) {
                pinHash = hash
                if (hash.isNullOrBlank()) {
                    binding.statusText.text = getString(R.string.pin_not_set)
                    setNumpadEnabled(false)
                }
            }
        }
    }

    private fun onDigit(d: Int) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so setting the clock
        // does not shorten the lockout; digits are dropped while lockedUntil lies ahead.
        if (SystemClock.elapsedRealtime() < lockedUntil) return
        if (entered.length >= 8) return
        entered.append(d)
        renderDots()
        // Verifying at every length from 4 to 8 lets a PIN of any allowed length match without a
        // submit key: a 6-digit PIN is tried at 4, 5 and 6 digits and accepted at 6.
        if (entered.length >= 4) tryVerify()
    }

    private fun onDelete() {
        // An entry of 4 or more digits has been checked and not verified, so giving it up is a failure.
        if (entered.length >= 4) return onFailure()
        if (entered.isNotEmpty()) entered.deleteCharAt(entered.length - 1)
        renderDots()
    }

    private fun renderDots() {
        binding.pinDots.text = "•".repeat(entered.length)
    }

    private fun tryVerify() {
        val hash = pinHash ?: return
        // The entry is copied before launching, so later keypresses do not change what is checked.
        val attempt = entered.toString()
        lifecycleScope.launch(Dispatchers.Default) {
            val ok = runCatching {
                BCrypt.verifyer().verify(attempt.toCharArray(), hash).verified
            }.getOrDefault(false)
            withContext(Dispatchers.Main) {
                if (ok) {
                    binding.statusText.text = getString(R.string.pin_ok)
                    finish()
                } else if (attempt.length >= 8) {
                    onFailure()
                }
            }
        }
    }

    private fun onFailure() {
        failures++
        entered.clear()
        renderDots()
        // Example: with failures at 2, this call makes it 3, resets the count to 0 and blocks
        // input for 30 000 ms.
        if (failures >= 3) {
            failures = 0
            lockedUntil = SystemClock.elapsedRealtime() + 30_000
            setNumpadEnabled(false)
            binding.statusText.text = getString(R.string.pin_locked)
            // Tied to the activity lifecycle, so it is cancelled on destroy; lockedUntil still holds
            // the lockout for a new screen.
            lifecycleScope.launch {
                delay(30_000)
                setNumpadEnabled(true)
                binding.statusText.text = getString(R.string.pin_prompt)
            }
        } else {
            binding.statusText.text = getString(R.string.pin_wrong)
        }
    }

    private fun setNumpadEnabled(enabled: Boolean) {
        // This covers delete too but not cancel, so the screen can still be left while locked or
        // without a hash.
        listOf(binding.btn0, binding.btn1, binding.btn2, binding.btn3, binding.btn4, binding.btn5, binding.btn6, binding.btn7, binding.btn8, binding.btn9, binding.btnDelete)
            .forEach { it.isEnabled = enabled }
    }

    /**
     * Back does nothing, so only cancel or a matching PIN closes the screen.
     */
    @Deprecated("Kiosk: terugknop genegeerd")
    override fun onBackPressed() { /* ignore */ }
}
