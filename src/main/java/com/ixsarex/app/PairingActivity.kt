/*
 * Shows a pairing code and waits until this device is linked to a user, then opens PlayerActivity.
 * On start it signs in anonymously. It then reuses the stored device id and code, or registers a
 * new device and stores them. After that it polls the device row every three seconds. Tapping the
 * title five times clears the stored pair and recreates the screen, so the flow starts again with
 * a fresh registration.
 */
package com.ixsarex.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixsarex.app.data.DeviceStore
import com.ixsarex.app.data.Repository
import com.ixsarex.app.databinding.ActivityPairingBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Toont de pairing-code en wacht tot het device aan een gebruiker gekoppeld is.
 */
class PairingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPairingBinding
    private lateinit var store: DeviceStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Kiosk.apply(this)
        binding = ActivityPairingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        store = DeviceStore(applicationContext)

        lifecycleScope.launch {
            // 1) Anonieme Supabase-auth
            Repository.signInAnonymously()

            // 2) Bestaande of nieuwe device-id + pairing-code
            val (deviceId, pairingCode) = ensureDevice()

            binding.codeText.text = formatCode(pairingCode)

            // 3) Poll elke 3s of user_id gezet is
            pollForPairing(deviceId)
        }

        // Verborgen reset: tik 5x op titel -> device-id + code wissen
        var taps = 0
        // The tap counter is a local captured by this listener, so a recreated activity starts
        // counting from zero again.
        binding.titleText.setOnClickListener {
            taps++
            if (taps >= 5) {
                taps = 0
                lifecycleScope.launch {
                    store.clear()
                    // recreate reruns onCreate, which now finds nothing stored and registers a new
                    // device.
                    recreate()
                }
            }
        }
    }

    private suspend fun ensureDevice(): Pair<String, String> {
        val existingId = store.getDeviceId()
        val existingCode = store.getPairingCode()
        // Both values must be present to be reused; if either is missing, a new code and device
        // are registered and the stored pair is replaced.
        if (existingId != null && existingCode != null) {
            return existingId to existingCode
        }
        val code = Repository.generatePairingCode()
        // The name is capped at 40 characters, so a long model string is truncated.
        val deviceName = "Tablet-${Build.MODEL}".take(40)
        val newId = Repository.registerDevice(deviceName, code)
        // Saving before returning lets later launches skip registration.
        store.save(newId, code)
        return newId to code
    }

    private suspend fun pollForPairing(deviceId: String) {
        while (true) {
            // A failed fetch becomes null and counts as not yet paired, so errors simply retry
            // after the delay.
            val row = runCatching { Repository.fetchDevice(deviceId) }.getOrNull()
            if (row?.userId != null) {
                // Gekoppeld! Door naar player.
                startActivity(Intent(this, PlayerActivity::class.java))
                // finish removes this screen, so Back cannot return to pairing.
                finish()
                return
            }
            delay(3000)
        }
    }

    /**
     * Only six-character codes are split for readability, e.g. "ABC123" becomes "ABC 123"; other
     * lengths are shown unchanged.
     */
    private fun formatCode(code: String): String =
        if (code.length == 6) "${code.substring(0, 3)} ${code.substring(3)}" else code

    @Deprecated("Kiosk: terugknop genegeerd")
    override fun onBackPressed() {
        // Intentioneel geen-op. Reset gebeurt via 5x-tap op de titel.
    }
}
