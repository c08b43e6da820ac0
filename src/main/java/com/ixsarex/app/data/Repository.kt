package com.ixsarex.app.data

import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Order
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlin.random.Random

object Repository {
    private val client get() = SupabaseClientHolder.client

    suspend fun signInAnonymously() {
        if (client.auth.currentSessionOrNull() == null) client.auth.signInAnonymously()
    }

    fun generatePairingCode(): String = Random.nextInt(1_000_000).toString().padStart(6, '0')

    suspend fun registerDevice(name: String, pairingCode: String): String =
        client.from("devices").insert(buildJsonObject {
            put("name", name)
            put("pairing_code", pairingCode)
        }) { select() }.decodeSingle<DeviceRow>().id

    suspend fun fetchDevice(id: String): DeviceRow? =
        client.from("devices").select { filter { eq("id", id) } }.decodeSingleOrNull()

    suspend fun fetchActiveVideos(deviceId: String): List<WhitelistedVideo> =
        client.from("whitelisted_videos").select {
            filter {
                eq("device_id", deviceId)
                eq("active", true)
            }
            order("position", Order.ASCENDING)
        }.decodeList()

    /** Polls the device's pending commands every few seconds and emits each one. */
    fun pendingCommandStream(deviceId: String): Flow<DeviceCommand> = flow {
        while (true) {
            client.from("device_commands").select {
                filter {
                    eq("device_id", deviceId)
                    eq("status", "pending")
                }
                order("created_at", Order.ASCENDING)
            }.decodeList<DeviceCommand>().forEach { emit(it) }
            delay(3_000)
        }
    }

    suspend fun markCommandExecuted(id: String) {
        client.from("device_commands").update({ set("status", "executed") }) { filter { eq("id", id) } }
    }

    suspend fun updateStatus(deviceId: String, battery: Int) {
        client.from("devices").update(DeviceStatusUpdate("online", battery)) { filter { eq("id", deviceId) } }
    }
}
