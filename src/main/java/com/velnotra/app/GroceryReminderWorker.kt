package com.velnotra.app

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velnotra.model.result.Outcome
import java.time.Instant
import java.time.LocalDate

/**
 * Fires a grocery reminder. It re-checks the live basket and drops the alert if the line was
 * already checked off or the week is no longer active. Carries both the sender (`[KEY_FROM]`) and
 * the co-shoppers (`[KEY_OTHERS]`), so the notification can pick the right wording.
 *
 * A vanished basket drops the alert; an unreadable one still shows it.
 */
class GroceryReminderWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // A missing family or line id ends as success, so WorkManager never retries input that
        // can't succeed.
        val familyId = inputData.getString(KEY_FAMILY) ?: return Result.success()
        val lineId = inputData.getString(KEY_LINE) ?: return Result.success()
        val name = inputData.getString(KEY_NAME).orEmpty()
        val why = groceryReminderReason(inputData)
        // An unparseable start date becomes null, which skips the basket check below so the alert
        // still shows.
        val forDate = inputData.getString(KEY_LIST_START)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // Zero or a negative time means no time, so null is passed to fired().
        val at = inputData.getLong(KEY_AT, 0L).takeIf { it > 0L }?.let { Instant.ofEpochMilli(it) }
        val from = inputData.getString(KEY_FROM)
        val others = inputData.getStringArray(KEY_OTHERS)?.toList() ?: emptyList()

        val container = (applicationContext as VelnoTraApplication).container

        // Mark the reminder as fired.
        container.groceryReminders(familyId).fired(lineId, at)

        // Re-evaluate the basket so a reminder goes silent once the line is ticked off or the
        // week is gone. An unreadable basket still lets the alert through.
        val stillWanted = forDate?.let { date ->
            when (val outcome = container.data.grocery.week(familyId, date)) {
                is Outcome.Success ->
                    outcome.value?.let { week ->
                        week.active && week.lines.orEmpty().any { it.id == lineId && !it.checked }
                    } == true
                is Outcome.Failure -> true
            }
        } ?: true
        // Also true when the list start is missing. The reminder stays marked fired even when the
        // alert is dropped.
        if (stillWanted) {
            GroceryReminderNotifications.show(applicationContext, lineId, name, why, from, others)
        }
        // Always success, so a failed basket read never causes a retry.
        return Result.success()
    }

    companion object {
        const val KEY_FAMILY = "familyId"
        const val KEY_LINE = "lineId"
        const val KEY_NAME = "name"
        const val KEY_WHY = "why"
        const val KEY_FOR_DISH = "forDish"
        const val KEY_FOR_DATE = "forDate"
        const val KEY_LIST_START = "listStart"
        const val KEY_REMIND_DAY = "remindDay"
        const val KEY_AT = "at"
        const val KEY_FROM = "from"
        const val KEY_OTHERS = "others"
    }
}
