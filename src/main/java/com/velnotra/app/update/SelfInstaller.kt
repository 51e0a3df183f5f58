package com.velnotra.app.update

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Build
import com.velnotra.app.VelnoTraApplication
import java.io.File

/**
 * Installs a downloaded update through the PackageInstaller session API. The outcome comes back
 * to [StatusReceiver], which tells [BetaUpdates] and, for a silent install, posts the notices.
 */
object SelfInstaller {

    private const val ACTION_STATUS = "com.velnotra.app.update.INSTALL_STATUS"
    private const val EXTRA_SILENT = "silent"

    @Volatile private var registered = false

    /** Whether an install may go through without the user confirming it (API 31+). */
    fun silentPossible(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context.packageManager.canRequestPackageInstalls()

    /** Writes [file] into a new install session and commits it; false when that fails. Blocking. */
    fun install(context: Context, file: File, f: UpdateFeed, silent: Boolean): Boolean {
        val app = context.applicationContext
        register(app)
        val installer = app.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
            setAppPackageName(app.packageName)
            setSize(file.length())
            if (silent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
            }
        }
        var created: Int? = null
        return runCatching {
            val id = installer.createSession(params).also { created = it }
            installer.openSession(id).use { session ->
                session.openWrite("update-${f.versionCode}.apk", 0, file.length()).use { out ->
                    file.inputStream().use { it.copyTo(out) }
                    session.fsync(out)
                }
                val status = Intent(ACTION_STATUS).setPackage(app.packageName).putExtra(EXTRA_SILENT, silent)
                // Mutable: the installer fills in the status extras.
                val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
                session.commit(PendingIntent.getBroadcast(app, id, status, flags).intentSender)
            }
            true
        }.onFailure { created?.let { runCatching { installer.abandonSession(it) } } }.getOrDefault(false)
    }

    private fun register(app: Context) {
        if (registered) return
        synchronized(this) {
            if (registered) return
            val filter = IntentFilter(ACTION_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(StatusReceiver(), filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                app.registerReceiver(StatusReceiver(), filter)
            }
            registered = true
        }
    }

    /** The session's outcome. */
    private class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val updates = (context.applicationContext as? VelnoTraApplication)?.updates as? BetaUpdates
            val silent = intent.getBooleanExtra(EXTRA_SILENT, false)
            when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
                PackageInstaller.STATUS_PENDING_USER_ACTION ->
                    if (silent) {
                        // The system wants the user to confirm: no silent install; tell them instead.
                        updates?.silentRefused()
                        UpdateNotices.available(context)
                    } else {
                        @Suppress("DEPRECATION")
                        val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                        if (confirm != null) context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        updates?.waitingForYes()
                    }
                PackageInstaller.STATUS_SUCCESS -> if (silent) UpdateNotices.done(context)
                PackageInstaller.STATUS_FAILURE_ABORTED -> if (silent) updates?.silentRefused() else updates?.installFailed(aborted = true)
                else -> if (silent) updates?.silentRefused() else updates?.installFailed(aborted = false)
            }
        }
    }
}
