package com.velnotra.domain.grocery

import com.velnotra.data.repository.GroceryRepository
import com.velnotra.model.meal.FamilyReminder
import com.velnotra.model.meal.GroceryLine
import com.velnotra.model.meal.GroceryLineInput
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.meal.Staple
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * The grocery coordinator for one family: every call goes to the
 * [repository] for [familyId].
 *
 * Every write returns a [GroceryWrite]. Known list and line codes are
 * answered with a re-read of the list; any other failure is passed on as
 * `Failed`.
 */
class Groceries(
    private val familyId: String,
    private val repository: GroceryRepository,
) {
    /** The active list of the family. */
    suspend fun active(): Outcome<GroceryList?> = repository.active(familyId)

    /** The list for the week starting at [start]. */
    suspend fun week(start: LocalDate): Outcome<GroceryList?> = repository.week(familyId, start)

    /** Ranges of 1 to [MAX_DAYS] days go to the repository; others are rejected. */
    suspend fun build(start: LocalDate, end: LocalDate, skipStaples: Boolean): Outcome<GroceryList> =
        if (ChronoUnit.DAYS.between(start, end) + 1 !in 1..MAX_DAYS) {
            // The range counts both ends. Start equal to end is 1 day, and a Monday to the Sunday
            // of the following week is 14. An end before start gives 0 or less. Rejected ranges
            // never reach the repository.
            Outcome.Failure(DataError.Rejected("GROCERY_RANGE_INVALID", ""))
        } else {
            repository.build(familyId, start, end, skipStaples)
        }

    suspend fun check(list: GroceryList, line: GroceryLine, checked: Boolean): GroceryWrite =
        write(list) { repository.check(familyId, list.id, line.id, checked) }

    suspend fun add(list: GroceryList, line: GroceryLineInput): GroceryWrite =
        write(list) { repository.add(familyId, list.id, line) }

    suspend fun update(list: GroceryList, line: GroceryLine, change: GroceryLineInput): GroceryWrite =
        write(list) { repository.update(familyId, list.id, line.id, change) }

    /** Once the repository accepts the removal, the removed line is dropped
     *  from the given [list] rather than taken from the repository's answer. */
    suspend fun remove(list: GroceryList, line: GroceryLine): GroceryWrite =
        write(list) {
            // The repository's answer only tells success from failure. On success the caller's
            // list comes back minus the line, so changes made elsewhere since it was read do not
            // appear. A failure passes through so the codes below still apply.
            when (val outcome = repository.remove(familyId, list.id, line.id)) {
                is Outcome.Success -> Outcome.Success(list.copy(lines = list.lines.filterNot { it.id == line.id }))
                is Outcome.Failure -> outcome
            }
        }

    /**
     * Completing a list that is already completed answers Finished, not Failed.
     */
    suspend fun complete(list: GroceryList): GroceryWrite =
        write(list) { repository.complete(familyId, list.id) }

    suspend fun staples(): Outcome<List<Staple>> = repository.staples(familyId)

    suspend fun reminders(): Outcome<List<FamilyReminder>> = repository.reminders(familyId)

    /**
     * Reminder calls bypass write, so their failures come back unmapped and nothing is re-read.
     */
    suspend fun setReminder(
        list: GroceryList,
        line: GroceryLine,
        at: Instant,
        recipientIds: List<String>,
    ): Outcome<FamilyReminder> = repository.setReminder(familyId, list.id, line.id, at, recipientIds)

    suspend fun cancelReminder(list: GroceryList, line: GroceryLine): Outcome<Unit> =
        repository.cancelReminder(familyId, list.id, line.id)

    /** Run the call and map its outcome to a [GroceryWrite]. */
    private suspend fun write(
        list: GroceryList,
        call: suspend () -> Outcome<GroceryList>,
    ): GroceryWrite =
        when (val outcome = call()) {
            is Outcome.Success -> GroceryWrite.Done(outcome.value)
            is Outcome.Failure -> {
                val error = outcome.error
                // Only these codes lead to a re-read of the list's week. If that re-read fails,
                // the result is still Finished or Stale with a null list, never Failed.
                when (error.code) {
                    "GROCERY_LIST_COMPLETED" -> GroceryWrite.Finished(fresh(list))
                    "GROCERY_LIST_NOT_FOUND",
                    "GROCERY_ITEM_NOT_FOUND",
                    -> GroceryWrite.Stale(fresh(list))
                    else -> GroceryWrite.Failed(error)
                }
            }
        }

    /** Re-reads the week of [list]; `null` when the re-read fails. */
    private suspend fun fresh(list: GroceryList): GroceryList? =
        when (val week = repository.week(familyId, list.startDate)) {
            is Outcome.Success -> week.value
            is Outcome.Failure -> null
        }

    companion object {
        /** The longest range, in days, that [build] accepts. */
        const val MAX_DAYS = 14L
    }
}
