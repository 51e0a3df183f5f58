package com.velnotra.app.update

import android.content.Context
import android.content.SharedPreferences
import com.velnotra.app.BuildConfig
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the update feed. Always over network (CacheControl.FORCE_NETWORK).
 * Any error (network, TLS, invalid JSON) or an unsuccessful response => null.
 */
object UpdateFeeds {

    /**
     * Fields the feed adds are skipped instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The feed's address: the `velnotra.updateFeedUrl` system property when set (tests and local
     * runs point it at the stand-in backend), else [BuildConfig.UPDATE_FEED_URL].
     */
    val feedUrl: String
        get() = System.getProperty("velnotra.updateFeedUrl") ?: BuildConfig.UPDATE_FEED_URL

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Blocking: call only from a worker thread. */
    fun fetch(): UpdateFeed? = runCatching {
        // runCatching also turns a missing body or required field into null instead of throwing.
        client.newCall(
            Request.Builder()
                .url(feedUrl)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build(),
        ).execute().use { if (!it.isSuccessful) null else json.decodeFromString(UpdateFeed.serializer(), it.body!!.string()) }
    }.getOrNull()

    // --- local state: which heads-up has already been shown (announced) ---

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("app_updates", Context.MODE_PRIVATE)

    /**
     * Returns 0 until markAnnounced runs, so any positive versionCode counts as unannounced.
     */
    fun announced(context: Context): Long = prefs(context).getLong("announced", 0)

    fun markAnnounced(context: Context, versionCode: Long) {
        // only ever moves forward: an already seen version is not announced again
        if (versionCode > announced(context)) {
            prefs(context).edit().putLong("announced", versionCode).apply()
        }
    }

    /**
     * Remembers that the heads-up was tapped; consumed on the first read by
     * [takeTapped]. Written with commit() (synchronous).
     */
    fun markTapped(context: Context) {
        // commit() writes before returning, so the flag survives the process ending right after
        // the tap.
        prefs(context).edit().putBoolean("tapped", true).commit()
    }

    fun takeTapped(context: Context): Boolean {
        val v = prefs(context).getBoolean("tapped", false)
        // apply() updates memory at once, so an immediate second call returns false.
        if (v) prefs(context).edit().remove("tapped").apply()
        return v
    }
}
