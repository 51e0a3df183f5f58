package com.velnotra.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * Posts a tappable local notification for a newly added recipe, given its [RecipeTracker.Added]
 * snapshot; tapping it opens that recipe. Does nothing when notifications are disabled.
 */
internal object RecipeReadyNotifications {

    private const val CHANNEL = "recipes_ready"

    fun show(context: Context, added: RecipeTracker.Added) {
        val manager = NotificationManagerCompat.from(context)
        // Returns before the channel is created, so a disabled app creates no channel.
        if (!manager.areNotificationsEnabled()) return

        // Runs on every call. Re-creating an existing channel only updates its name and
        // description and keeps any importance the user changed.
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(
                CHANNEL,
                context.getString(R.string.phone_recipe_channel),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply {
                description = context.getString(R.string.phone_recipe_channel_about)
            },
        )

        // SINGLE_TOP so an already-open VelnoTra on top receives the intent via onNewIntent
        // instead of stacking a second activity.
        val open = Intent(context, MainActivity::class.java)
            .putExtra("com.velnotra.app.OPEN_RECIPE", added.mealId)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code per meal keeps separate tap intents for different meals.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same meal is posted again. Meals whose
        // ids hash alike share one intent.
        val tap = PendingIntent.getActivity(
            context,
            added.mealId.hashCode(),
            open,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        val words = words(added)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(words.title.resolve(context.resources))
            .setContentText(words.text.resolve(context.resources))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        try {
            // The id comes from importId, so posting the same import again replaces its
            // notification instead of adding one.
            manager.notify(added.importId.hashCode(), notification)
        } catch (_: SecurityException) {
            // Permission missing or revoked; nothing is posted.
        }
    }
}

/** The notification's words: a link kept as a bookmark, a saved video, or a ready recipe, named. */
private fun words(added: RecipeTracker.Added): Words = when {
    added.bookmark -> Words(uiText(R.string.phone_recipe_link_title), uiText(R.string.phone_recipe_link_body, added.name))
    added.asVideo -> Words(uiText(R.string.phone_recipe_video_title), uiText(R.string.phone_recipe_video_body, added.name))
    else -> Words(uiText(R.string.phone_recipe_ready_title), uiText(R.string.phone_recipe_ready_body, added.name))
}
