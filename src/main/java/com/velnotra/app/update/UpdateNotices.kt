package com.velnotra.app.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.velnotra.app.MainActivity
import com.velnotra.app.R

/**
 * The update's phone notifications: the heads-up that a newer build is ready, and the word that a
 * silent install went through. Tapping either opens the app, where the banner takes over.
 */
object UpdateNotices {

    private const val CHANNEL = "update_channel"
    private const val DONE_CHANNEL = "update_done_channel"
    private const val AVAILABLE_ID = 7401
    private const val DONE_ID = 7402

    /** A newer build is ready to install. */
    fun available(context: Context) {
        post(context, CHANNEL, R.string.update_channel, R.string.update_channel_about, AVAILABLE_ID,
            R.string.update_notification_title, R.string.update_notification_body)
    }

    /** A silent install went through. */
    fun done(context: Context) {
        post(context, DONE_CHANNEL, R.string.update_done_channel, R.string.update_done_channel_about, DONE_ID,
            R.string.update_done_title, R.string.update_done_body)
    }

    /** Takes the heads-up away; the banner shows the update from here on. */
    fun clear(context: Context) {
        NotificationManagerCompat.from(context).cancel(AVAILABLE_ID)
    }

    private fun post(context: Context, channel: String, name: Int, about: Int, id: Int, title: Int, body: Int) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(channel, context.getString(name), NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = context.getString(about) },
        )
        val open = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        val tap = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(title))
            .setContentText(context.getString(body))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        try {
            manager.notify(id, notification)
        } catch (_: SecurityException) {
            // Permission missing or revoked; nothing is posted.
        }
    }
}
