package com.velnotra.app.update

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.velnotra.app.BuildConfig
import java.io.File
import java.security.MessageDigest
import okhttp3.Request

/**
 * The downloaded update APKs, one file per versionCode in the cache. A file gets its final name
 * only after its SHA-256 matched the feed, so a file under that name is complete.
 */
object UpdateFiles {

    private fun dir(context: Context): File = File(context.cacheDir, "updates")

    private fun fileOf(context: Context, f: UpdateFeed): File = File(dir(context), "update-${f.versionCode}.apk")

    /** Deletes partial downloads and the files of builds that are not newer than this one. */
    fun clean(context: Context) {
        dir(context).listFiles()?.forEach { file ->
            val code = file.name.removePrefix("update-").removeSuffix(".apk").toLongOrNull()
            if (code == null || code <= BuildConfig.VERSION_CODE) file.delete()
        }
    }

    /** Whether the active network is not metered (Wi-Fi and the like). */
    fun unmetered(context: Context): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
    }

    /** The verified APK of [f] if it was downloaded before, else null. */
    fun cached(context: Context, f: UpdateFeed): File? = fileOf(context, f).takeIf { it.isFile }

    /**
     * Downloads the APK of [f], reporting whole percents to [progress]; blocking. Null when the
     * download fails or its SHA-256 does not match the feed.
     */
    @Synchronized
    fun fetch(context: Context, f: UpdateFeed, progress: (Int) -> Unit): File? {
        cached(context, f)?.let { return it }
        val url = f.apkUrl ?: return null
        val part = File(dir(context).apply { mkdirs() }, "update-${f.versionCode}.part")
        return runCatching {
            UpdateFeeds.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val body = response.body
                val total = f.size ?: body.contentLength().takeIf { it > 0 }
                val digest = MessageDigest.getInstance("SHA-256")
                var read = 0L
                var shown = -1
                body.byteStream().use { input ->
                    part.outputStream().use { out ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            digest.update(buffer, 0, n)
                            read += n
                            val pct = total?.let { (read * 100 / it).toInt().coerceIn(0, 100) }
                            if (pct != null && pct != shown) { shown = pct; progress(pct) }
                        }
                    }
                }
                val sha = digest.digest().joinToString("") { "%02x".format(it) }
                if (!sha.equals(f.sha256, ignoreCase = true)) return@use null
                fileOf(context, f).also { part.renameTo(it) }
            }
        }.getOrNull().also { if (it == null) part.delete() }
    }
}
