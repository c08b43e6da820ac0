/*
 * Keeps a device id and pairing code in the Preferences DataStore named "device", offering each as
 * a live Flow or a one-time suspend read; save writes both values together and clear empties the
 * store.
 */
package com.ixsarex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Top-level delegate so the app shares one DataStore for this file name.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "device")

class DeviceStore(private val context: Context) {
    private val deviceIdKey = stringPreferencesKey("device_id")
    private val pairingCodeKey = stringPreferencesKey("pairing_code")

    // Yields null until save runs and again after clear.
    val deviceId: Flow<String?> = context.dataStore.data.map { it[deviceIdKey] }
    val pairingCode: Flow<String?> = context.dataStore.data.map { it[pairingCodeKey] }

    // first() reads the current snapshot once and stops collecting.
    suspend fun getDeviceId(): String? = context.dataStore.data.first()[deviceIdKey]
    suspend fun getPairingCode(): String? = context.dataStore.data.first()[pairingCodeKey]

    suspend fun save(deviceId: String, pairingCode: String) {
        // Both keys change in one edit, so readers see either both new values or neither.
        context.dataStore.edit { prefs ->
            prefs[deviceIdKey] = deviceId
            prefs[pairingCodeKey] = pairingCode
        }
    }

    suspend fun clear() {
        // Removes every key in this store, not only these two.
        context.dataStore.edit { it.clear() }
    }
}
