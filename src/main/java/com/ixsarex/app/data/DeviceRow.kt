package com.ixsarex.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** A device row; only `id` is required, all other fields are optional. */
@Serializable
data class DeviceRow(
    val id: String,
    @SerialName("user_id") val userId: String? = null,
    val name: String? = null,
    @SerialName("pairing_code") val pairingCode: String? = null,
    val status: String? = null,
    @SerialName("battery_level") val batteryLevel: Int? = null,
    @SerialName("pin_hash") val pinHash: String? = null,
    val settings: JsonObject? = null,
)
