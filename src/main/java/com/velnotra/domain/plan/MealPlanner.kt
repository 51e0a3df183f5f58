/*
 * Sends one family's meal-plan reads and slot edits to the repository, with the family id fixed at
 * construction. Each slot mutation gives write two things: a closure that calls the repository
 * with a given version, and a predicate that recognises the edit in a freshly read slot. write
 * tries once with the slot's expected version and re-reads the day only after a stale error. It
 * then returns Written, Conflict or Failed. Week and range reads are aligned to Monday through
 * weekStart, and reactions bypass versions entirely.
 */
package com.velnotra.domain.plan

import com.velnotra.data.repository.MealPlanRepository
import com.velnotra.domain.error.AppRules
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.Reactor
import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.plan.WeekPlan
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Writes to the family's meal plan. The repository's mutations are suspend and
 * return the confirmed state, so a mutation the server refuses surfaces as a
 * [SlotWrite.Failed].
 *
 * **Concurrency.** Every write carries the expected version it acted on. On a stale
 * version (a `Conflict`, or the entry no longer being found) the planner re-reads the
 * slot: if the edit already holds there it reports Written, otherwise it either
 * retries once with the fresh version or reports [SlotWrite.Conflict] with the name
 * of whoever last updated the slot.
 */
class MealPlanner(
    private val familyId: String,
    private val repository: MealPlanRepository
) {

    suspend fun day(date: LocalDate): Outcome<DayPlan> = repository.day(familyId, date)

    /**
     * Any date of a week maps to the same Monday key, so all seven days yield the same request.
     */
    suspend fun week(date: LocalDate): Outcome<WeekPlan> = repository.week(familyId, weekStart(date))

    /** The plans of the days [from] through [to], read a week at a time; one emission. */
    fun days(from: LocalDate, to: LocalDate): Flow<Outcome<List<DayPlan>>> = flow {
        // Reading starts at the Monday on or before from and keeps only days inside the range;
        // e.g. a Wednesday through the following Tuesday reads two weeks and keeps seven days.
        val days = mutableListOf<DayPlan>()
        var start = weekStart(from)
        while (!start.isAfter(to)) {
            // The first failing week ends the flow with that failure alone, and days already
            // gathered are dropped.
            when (val week = repository.week(familyId, start)) {
                is Outcome.Success -> days += week.value.days.filter { it.date in from..to }
                is Outcome.Failure -> return@flow emit(week)
            }
            start = start.plusWeeks(1)
        }
        emit(Outcome.Success(days))
    }

    /**
     * A retry follows a stale version unless the re-read already shows an item with this meal id.
     */
    suspend fun addDish(date: LocalDate, slot: SlotPlan, mealId: String): SlotWrite =
        write(
            date, slot, retryOnce = true,
            alreadyDone = { d -> d.entry?.items?.any { it.meal.id == mealId } == true },
            attempt = { v -> repository.addItem(familyId, date, slot.slot, mealId, v) }
        )

    /**
     * There is no retry here, so a stale version gives Conflict unless the re-read main is already
     * mealId.
     */
    suspend fun replaceMain(date: LocalDate, slot: SlotPlan, mealId: String): SlotWrite =
        write(
            date, slot, retryOnce = false,
            alreadyDone = { d -> d.entry?.main?.meal?.id == mealId },
            attempt = { v -> repository.setMain(familyId, date, slot.slot, mealId, v) }
        )

    suspend fun removeDish(date: LocalDate, slot: SlotPlan, itemId: String): SlotWrite {
        // A slot without an expected version is reported Written unchanged, with no repository
        // call.
        val expected = slot.expectedVersion ?: return SlotWrite.Written(slot)
        return write(
            date, slot, retryOnce = false,
            alreadyDone = { d -> d.entry?.items?.none { it.id == itemId } != false },
            attempt = { v -> repository.removeItem(familyId, date, slot.slot, itemId, v ?: expected) }
        )
    }

    suspend fun clear(date: LocalDate, slot: SlotPlan): SlotWrite {
        // Like removeDish, a versionless slot short-circuits to Written.
        val expected = slot.expectedVersion ?: return SlotWrite.Written(slot)
        return write(
            date, slot, retryOnce = false,
            alreadyDone = { d -> d.entry == null },
            attempt = { v -> repository.clear(familyId, date, slot.slot, v ?: expected) }
        )
    }

    suspend fun setEaten(date: LocalDate, slot: SlotPlan, eaten: Boolean): SlotWrite {
        // Unlike removal or clearing, a versionless slot is rejected here rather than treated as a
        // no-op.
        if (slot.expectedVersion == null) {
            return SlotWrite.Failed(AppRules.rejected("MEAL_PLAN_SLOT_EMPTY"))
        }
        // If the re-read slot has no version, the retry yields the entry-not-found error, which
        // write treats as stale and reports as Conflict.
        return write(
            date, slot, retryOnce = true,
            alreadyDone = { d -> (d.entry?.eatenAt != null) == eaten },
            attempt = { v ->
                val version = v ?: return@write Outcome.Failure(
                    DataError.NotFound("MEAL_PLAN_ENTRY_NOT_FOUND", "")
                )
                if (eaten) repository.markEaten(familyId, date, slot.slot, version)
                else repository.clearEaten(familyId, date, slot.slot, version)
            }
        )
    }

    suspend fun react(date: LocalDate, slot: MealSlot, emoji: String?): SlotWrite {
        // A null emoji calls unreact, otherwise react; neither takes a version, so a failure maps
        // straight to Failed without a re-read.
        val outcome = if (emoji == null) repository.unreact(familyId, date, slot)
        else repository.react(familyId, date, slot, emoji)
        return when (outcome) {
            is Outcome.Success -> SlotWrite.Written(outcome.value)
            is Outcome.Failure -> SlotWrite.Failed(outcome.error)
        }
    }

    suspend fun reactors(date: LocalDate, slot: MealSlot): Outcome<List<Reactor>> =
        repository.reactors(familyId, date, slot)

    private suspend fun write(
        date: LocalDate,
        slot: SlotPlan,
        retryOnce: Boolean,
        alreadyDone: (SlotPlan) -> Boolean,
        attempt: suspend (Int?) -> Outcome<SlotPlan>
    ): SlotWrite {
        when (val first = attempt(slot.expectedVersion)) {
            is Outcome.Success -> return SlotWrite.Written(first.value)
            is Outcome.Failure -> if (!isStale(first.error)) return SlotWrite.Failed(first.error)
        }
        // If the re-read itself fails, Conflict carries neither slot nor name.
        val fresh = when (val reread = repository.day(familyId, date)) {
            is Outcome.Success -> reread.value.slot(slot.slot)
            is Outcome.Failure -> return SlotWrite.Conflict(null, null)
        }
        if (alreadyDone(fresh)) return SlotWrite.Written(fresh)
        // The reported name comes from the entry's last updater and is null when the slot has no
        // entry.
        if (!retryOnce) return SlotWrite.Conflict(fresh, fresh.entry?.updatedBy?.displayName)
        // The retry uses the re-read version, and a second stale error ends in Conflict rather
        // than another attempt.
        return when (val again = attempt(fresh.expectedVersion)) {
            is Outcome.Success -> SlotWrite.Written(again.value)
            is Outcome.Failure ->
                if (isStale(again.error))
                    SlotWrite.Conflict(fresh, fresh.entry?.updatedBy?.displayName)
                else SlotWrite.Failed(again.error)
        }
    }

    /**
     * NotFound counts as stale only with this code; other NotFound errors are plain failures.
     */
    private fun isStale(error: DataError): Boolean =
        error is DataError.Conflict ||
            (error is DataError.NotFound && error.code == "MEAL_PLAN_ENTRY_NOT_FOUND")

    /**
     * previousOrSame maps a Monday to itself and a Sunday back six days.
     */
    companion object {
        /** The Monday of the week containing [date]. */
        fun weekStart(date: LocalDate): LocalDate =
            date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    }
}
