package com.ixsarex.app

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context

/**
 * Device-owner beleid voor lock task (kiosk). Werkt alleen als de app device owner is.
 */
object DeviceOwnerSetup {
    private fun dpm(context: Context) =
        context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

    fun isDeviceOwner(context: Context): Boolean = dpm(context).isDeviceOwnerApp(context.packageName)

    fun applyPolicies(context: Context) {
        // Allows this app to start lock task without the user having to confirm screen pinning.
        dpm(context).setLockTaskPackages(ComponentName(context, AdminReceiver::class.java), arrayOf(context.packageName))
    }
}

/** The device-admin receiver that device-owner policies are set through (res/xml/device_admin). */
class AdminReceiver : DeviceAdminReceiver()
