package com.ixsarex.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Update payload carrying a device's "status" and "battery_level". */
@Serializable
data class DeviceStatusUpdate(
    val status: String,
    @SerialName("battery_level") val batteryLevel: Int,
)
