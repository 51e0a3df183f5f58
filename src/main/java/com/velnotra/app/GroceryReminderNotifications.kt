package com.velnotra.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.velnotra.domain.grocery.ReminderReason
import com.velnotra.feature.grocery.live.text
import com.velnotra.model.text.namesText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * Posts a grocery reminder for one line; tapping it opens the grocery list. The wording names who
 * set it ([from]), why it is needed, and who else shops for it ([others]). Does nothing when
 * notifications are disabled.
 */
internal object GroceryReminderNotifications {

    private const val CHANNEL = "phone_grocery_channel"

    fun show(context: Context, lineId: String, name: String, why: ReminderReason?, from: String?, others: List<String>) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.phone_grocery_channel), NotificationManager.IMPORTANCE_HIGH)
                .apply { description = context.getString(R.string.phone_grocery_channel_about) },
        )
        val open = Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_OPEN_GROCERY, true)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // One request code per line keeps each reminder's tap apart.
        val tap = PendingIntent.getActivity(context, lineId.hashCode(), open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val reason = why?.text()
        val with = others.takeIf { it.isNotEmpty() }?.let { namesText(it) }
        val body = when {
            from != null && reason != null -> uiText(R.string.phone_grocery_body_from_why, name, from, reason)
            from != null -> uiText(R.string.phone_grocery_body_from, name, from)
            reason != null && with != null -> uiText(R.string.phone_grocery_body_why_others, name, reason, with)
            reason != null -> uiText(R.string.phone_grocery_body_why, name, reason)
            with != null -> uiText(R.string.phone_grocery_body_others, name, with)
            else -> uiText(R.string.phone_grocery_body, name)
        }
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(uiText(R.string.phone_grocery_title, name).resolve(context.resources))
            .setContentText(body.resolve(context.resources))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        try {
            // One notification per line: a later reminder for it replaces the earlier one.
            manager.notify(lineId.hashCode(), notification)
        } catch (_: SecurityException) {
            // Permission missing or revoked; nothing is posted.
        }
    }
}
