package com.velnotra.app.update

import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

private val APK_NAME = Regex("[A-Za-z0-9._-]+\\.apk")

@Serializable
data class UpdateFeed(
    val versionCode: Long,
    val versionName: String,
    val apk: String,
    val sha256: String,
    val size: Long? = null,
    val notes: String? = null,
    val autoInstall: Boolean = false,
) {
    // Strictly greater: an equal versionCode is not newer.
    val isNewer: Boolean get() = versionCode > 74002L

    /**
     * URL of the APK, resolved against the feed address. Only the filename
     * is validated here; null if it is not a plain .apk name.
     */
    val apkUrl: HttpUrl?
        get() = if (apk.matches(APK_NAME)) UpdateFeeds.feedUrl.toHttpUrl().resolve(apk) else null
}
