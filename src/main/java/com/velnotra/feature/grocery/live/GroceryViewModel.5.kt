package com.velnotra.feature.grocery.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.GroceryReminders
import com.velnotra.domain.grocery.ReminderTime
import com.velnotra.domain.grocery.follow
import com.velnotra.feature.grocery.R
import com.velnotra.feature.grocery.ui.GroceryNotice
import com.velnotra.model.meal.FamilyReminder
import com.velnotra.model.meal.GroceryLine
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroceryViewModel(
    private val groceries: Groceries,
    private val family: FamilyRepository,
    private val meId: String,
    private val zone: ZoneId,
    private val clock: () -> Instant,
    private val reminders: GroceryReminders,
) : ViewModel() {

    internal val model = MutableStateFlow(Model())

    /** Fires after a reminder is set, so the screen can ask for notification permission. */
    private val askToNotify = Channel<Unit>(Channel.CONFLATED)

    private suspend fun readReminders() {
        val result = groceries.reminders()
        if (result is Outcome.Success) {
            // A failure or a null value leaves the model and schedule untouched.
            result.value?.let { v -> model.update { it.copy(family = v) }; follow(v) }
        }
    }

    /** Hands the family's reminders to the scheduler, each with the reason shown for its line. */
    private fun follow(family: List<FamilyReminder>) {
        val lines = model.value.weeks.values.mapNotNull { it.list }.flatMap { it.lines }.associateBy { it.id }
        // Lines come from every loaded week. A reminder whose line is not loaded gets a null
        // reason.
        reminders.follow(family, meId, clock()) { b -> lines[b.itemId]?.let { line -> ReminderTime.reason(line, b.at, zone) } }
    }

    /** Sets a reminder on the server; on failure the previous reminders come back and a retry is offered. */
    private fun writeReminder(list: GroceryList, line: GroceryLine, at: Instant, others: List<String>) {
        // A snapshot from before the request; a failure puts the family back to this list.
        val kept = model.value.family
        viewModelScope.launch {
            when (val outcome = groceries.setReminder(list, line, at, others)) {
                is Outcome.Success -> {
                    // Each line has at most one reminder, so the server's copy replaces any older
                    // one for this line.
                    val updated = model.value.family.filterNot { f -> f.itemId == line.id } + outcome.value
                    model.update { it.copy(family = updated) }
                    // The channel is conflated, so several saves before the screen collects it
                    // give one prompt.
                    follow(updated); askToNotify.trySend(Unit)
                }
                is Outcome.Failure -> {
                    model.update { it.copy(family = kept) }; val msg = ErrorCopy.describe(outcome.error)
                    val action = if (msg.retryable) uiText(R.string.grocery_try_again) else null
                    showNotice(GroceryNotice(uiText(R.string.grocery_reminder_not_set, line.name), msg.body, action)) {
                        // The retry runs with the same time and people and takes a fresh snapshot.
                        writeReminder(list, line, at, others)
                    }
                }
            }
        }
    }

    /** Drops the reminder at once; if the server refuses, it comes back and a retry is offered. */
    private fun turnOff(list: GroceryList, line: GroceryLine) {
        val kept = model.value.family
        val remaining = kept.filterNot { f -> f.itemId == line.id }
        model.update { it.copy(family = remaining) }
        // The local alarm is cancelled before the server answers. On failure, follow(kept)
        // schedules it again.
        reminders.cancel(line.id)
        viewModelScope.launch {
            val outcome = groceries.cancelReminder(list, line)
            if (outcome is Outcome.Failure) {
                model.update { it.copy(family = kept) }; follow(kept); val msg = ErrorCopy.describe(outcome.error)
                val action = if (msg.retryable) uiText(R.string.grocery_try_again) else null
                showNotice(GroceryNotice(uiText(R.string.grocery_reminder_not_off, line.name), msg.body, action)) {
                    turnOff(list, line)
                }
            }
        }
    }

    /** Opens the reminder picker for one line of the active list. */
    internal fun openRemind(id: String) {
        val list = model.value.list ?: return
        if (!list.active) return
        val line = list.lines.find { it.id == id } ?: return
        // The evening slot is dropped unless it falls more than an hour from now. The hour-ahead
        // slot is rounded down on epoch minutes, e.g. 14:37 becomes 14:35.
        val now = clock(); val day = LocalDate.ofInstant(now, zone)
        val chosen = model.value.family.find { it.itemId == id }
        // A time saved earlier for this line wins over the suggestion. Either way it is always
        // offered, even if it is already past.
        val at = model.value.reminderAt[id] ?: ReminderTime.of(line, now, zone)
        // Saved or suggested time, in about an hour (rounded down to five minutes), this evening, tomorrow morning.
        val times = listOf(
            at,
            now.plus(Duration.ofHours(1)).truncatedTo(ChronoUnit.MINUTES).minusSeconds(now.plus(Duration.ofHours(1)).truncatedTo(ChronoUnit.MINUTES).epochSecond / 60 % 5 * 60),
            day.atTime(EVENING).atZone(zone).toInstant().takeIf { it.isAfter(now.plus(Duration.ofHours(1))) },
            day.plusDays(1).atTime(ReminderTime.MORNING).atZone(zone).toInstant(),
        ).filterNotNull().distinct().sorted()
        // The current user is always a recipient, and saveRemind strips them again before sending
        // others.
        val who = (chosen?.recipients?.mapNotNull { it.id }?.toSet() ?: emptySet()) + meId
        // The index is never -1, because at is the first candidate and distinct keeps one copy of
        // it.
        model.update { it.copy(remind = Remind(id, times, times.indexOf(at), who)) }
    }

    private fun editRemind(f: Remind.() -> Remind) = model.update { it.copy(remind = it.remind?.f()) }

    internal fun saveRemind() {
        val remind = model.value.remind ?: return; val list = model.value.list ?: return
        if (!list.active) return
        val line = list.lines.firstOrNull { it.id == remind.lineId } ?: return
        // The picker closes before the write, whatever the outcome.
        model.update { it.copy(remind = null) }
        writeReminder(list, line, remind.times[remind.time], (remind.who - meId).toList())
    }

    companion object {
        private val EVENING: LocalTime = LocalTime.of(18, 0)
    }
}
