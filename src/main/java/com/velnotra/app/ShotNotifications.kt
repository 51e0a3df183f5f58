package com.velnotra.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.velnotra.feature.stories.live.ShotPoster
import com.velnotra.model.text.resolve

/**
 * Tells how a story posted in the background ended: live (photo or video) or failed with the
 * poster's message. Tapping it opens the app.
 */
internal object ShotNotifications {

    private const val CHANNEL = "phone_story_channel"
    private const val ID = 7501

    fun show(context: Context, result: ShotPoster.Result) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.phone_story_channel), NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = context.getString(R.string.phone_story_channel_about) },
        )
        val (title, text) = when (result) {
            is ShotPoster.Result.Shared -> context.getString(R.string.phone_story_live_title) to
                context.getString(if (result.isVideo) R.string.phone_story_live_video else R.string.phone_story_live_photo)
            is ShotPoster.Result.Failed -> context.getString(R.string.phone_story_failed_title) to
                result.message.resolve(context.resources)
        }
        val open = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        val tap = PendingIntent.getActivity(context, ID, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        try {
            // One notification for the latest post.
            manager.notify(ID, notification)
        } catch (_: SecurityException) {
            // Permission missing or revoked; nothing is posted.
        }
    }
}
