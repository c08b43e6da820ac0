package com.ixsarex.app.data

import kotlinx.serialization.Serializable

/** A row of `device_commands`: a remote command ("play", "next", ...) for one device. */
@Serializable
data class DeviceCommand(
    val id: String,
    val command: String,
)
