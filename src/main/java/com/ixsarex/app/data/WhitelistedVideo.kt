package com.ixsarex.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ein Video auf der Peuter-Whitelist.
 * Pro Gerät (device_id) werden eigene Videos hinterlegt.
 */
@Serializable
data class WhitelistedVideo(
    val id: String,
    @SerialName("device_id") val deviceId: String,
    @SerialName("youtube_id") val youtubeId: String,
    val title: String? = null,
    val thumbnail: String? = null,
    val channel: String? = null,
    val duration: String? = null,
    val active: Boolean = true,
    val position: Int = 0
)
