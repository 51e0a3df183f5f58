package com.velnotra.app

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.velnotra.domain.grocery.GroceryReminders
import com.velnotra.domain.grocery.ReminderReason
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * One family's grocery reminders on this phone: each one is a [GroceryReminderWorker] run by
 * WorkManager at its time. The pending times and the ones that already rang are kept in a
 * preferences file per family, so they outlive the process.
 */
internal class WorkGroceryReminders(
    context: Context,
    private val familyId: String,
) : GroceryReminders {

    private val work = WorkManager.getInstance(context)
    private val prefs = context.getSharedPreferences("grocery_reminders_$familyId", Context.MODE_PRIVATE)

    private val _set = MutableStateFlow(
        prefs.all.mapNotNull { (key, value) ->
            if (key.startsWith(RANG)) null else (value as? Long)?.let { key to Instant.ofEpochMilli(it) }
        }.toMap(),
    )
    override val set: StateFlow<Map<String, Instant>> = _set.asStateFlow()

    override fun remind(
        lineId: String,
        name: String,
        reason: ReminderReason?,
        at: Instant,
        listStart: LocalDate,
        from: String?,
        others: List<String>,
    ) {
        val input = Data.Builder()
            .putString(GroceryReminderWorker.KEY_FAMILY, familyId)
            .putString(GroceryReminderWorker.KEY_LINE, lineId)
            .putString(GroceryReminderWorker.KEY_NAME, name)
            .putString(GroceryReminderWorker.KEY_FOR_DISH, reason?.dish)
            .putString(GroceryReminderWorker.KEY_FOR_DATE, reason?.needDate?.toString())
            .putString(GroceryReminderWorker.KEY_REMIND_DAY, reason?.remindDay?.toString())
            .putString(GroceryReminderWorker.KEY_LIST_START, listStart.toString())
            .putLong(GroceryReminderWorker.KEY_AT, at.toEpochMilli())
            .putString(GroceryReminderWorker.KEY_FROM, from)
            .putStringArray(GroceryReminderWorker.KEY_OTHERS, others.toTypedArray())
            .build()
        // A time already past fires at once.
        val delay = Duration.between(Instant.now(), at).toMillis().coerceAtLeast(0)
        val request = OneTimeWorkRequestBuilder<GroceryReminderWorker>()
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(input)
            .build()
        // REPLACE: a line has one reminder, the latest one set.
        work.enqueueUniqueWork(workName(lineId), ExistingWorkPolicy.REPLACE, request)
        prefs.edit().putLong(lineId, at.toEpochMilli()).apply()
        _set.update { it + (lineId to at) }
    }

    /** True once the reminder for [lineId] at [at] has fired. */
    override fun rang(lineId: String, at: Instant): Boolean = prefs.getLong(RANG + lineId, 0L) == at.toEpochMilli()

    override fun cancel(lineId: String) {
        work.cancelUniqueWork(workName(lineId))
        prefs.edit().remove(lineId).apply()
        _set.update { it - lineId }
    }

    /** The reminder for [lineId] fired (for the time [at], when known): it is no longer pending. */
    fun fired(lineId: String, at: Instant?) {
        val edit = prefs.edit().remove(lineId)
        if (at != null) edit.putLong(RANG + lineId, at.toEpochMilli())
        edit.apply()
        _set.update { it - lineId }
    }

    private fun workName(lineId: String) = "grocery-reminder-$familyId-$lineId"

    private companion object {
        const val RANG = "rang:"
    }
}

/** The dish and days a reminder was set for, as [WorkGroceryReminders] stored them; null without. */
internal fun groceryReminderReason(input: Data): ReminderReason? {
    val dish = input.getString(GroceryReminderWorker.KEY_FOR_DISH) ?: return null
    return runCatching {
        ReminderReason(
            dish = dish,
            needDate = LocalDate.parse(input.getString(GroceryReminderWorker.KEY_FOR_DATE)),
            remindDay = LocalDate.parse(input.getString(GroceryReminderWorker.KEY_REMIND_DAY)),
        )
    }.getOrNull()
}
