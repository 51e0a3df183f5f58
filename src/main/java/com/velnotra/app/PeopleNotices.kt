package com.velnotra.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.velnotra.model.family.InboxNotification
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.SessionState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Turns the inbox's people notices (follow requests, new followers, shared plans, sent recipes)
 * into phone notifications, each told once. Tapping one opens its screen through the
 * `OPEN_NOTICE` route MainActivity reads.
 */
internal object PeopleNotices {

    private const val CHANNEL = "phone_people_channel"

    /** Reads the inbox and posts the notices not told yet; false only when the read failed. */
    suspend fun check(context: Context): Boolean {
        val container = (context.applicationContext as VelnoTraApplication).container
        val session = withTimeoutOrNull(3_000) { container.data.auth.session.first(::isNotLoading) }
        // Signed out: nothing to tell, and nothing to retry.
        val me = (session as? SessionState.SignedIn)?.me ?: return true
        val page = when (val loaded = container.data.inbox.page()) {
            is Outcome.Success -> loaded.value
            is Outcome.Failure -> return false
        }
        val prefs = context.getSharedPreferences("people_notices", Context.MODE_PRIVATE)
        val key = "told_${me.user.id}"
        val told = prefs.getLong(key, 0L)
        page.items
            .filter { it.isUnread && it.createdAt.toEpochMilli() > told }
            .forEach { notice -> routeOf(notice)?.let { post(context, notice, it) } }
        page.items.maxOfOrNull { it.createdAt.toEpochMilli() }
            ?.takeIf { it > told }
            ?.let { prefs.edit().putLong(key, it).apply() }
        return true
    }

    /** The screen a people notice opens; null for the inbox's other notices. */
    private fun routeOf(notice: InboxNotification): String? = when (notice.type) {
        "FOLLOW_REQUESTED" -> "requests"
        "FOLLOWED", "FOLLOW_ACCEPTED" -> (notice.personId ?: notice.entityId)?.let { "person:$it" }
        "PLAN_SHARED" -> "plan"
        "RECIPE_SENT" -> notice.sendId?.let { "received:$it" }
        else -> null
    }

    private fun post(context: Context, notice: InboxNotification, route: String) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL, context.getString(R.string.phone_people_channel), NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = context.getString(R.string.phone_people_channel_about) },
        )
        val open = Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_OPEN_NOTICE, route)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        val tap = PendingIntent.getActivity(context, notice.id.hashCode(), open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notice.title)
            .setContentText(notice.body.ifBlank { null })
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        try {
            manager.notify(notice.id.hashCode(), notification)
        } catch (_: SecurityException) {
            // Permission missing or revoked; nothing is posted.
        }
    }
}
