package com.velnotra.data.repository

import com.velnotra.model.meal.FamilyReminder
import com.velnotra.model.meal.GroceryLineInput
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.meal.Staple
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.time.Instant
import java.time.LocalDate

/** The grocery list. Failures surface as [Outcome.Failure]. */
interface GroceryRepository {
  /** The active list if it overlaps the seven days from [start], else null. */
  suspend fun week(
    familyId: String,
    start: LocalDate,
  ): Outcome<GroceryList?> =
    when (val outcome = active(familyId)) {
      is Outcome.Success -> Outcome.Success(
        outcome.value?.takeIf { it.startDate <= start.plusDays(6) && it.endDate >= start },
      )
      is Outcome.Failure -> outcome
    }

  /** The family's current grocery list, if one exists. */
  suspend fun active(familyId: String): Outcome<GroceryList?>

  /**
   * Builds a list for [start] through [end]. [week] later matches it against a seven-day window by
   * these dates.
   */
  suspend fun build(
    familyId: String,
    start: LocalDate,
    end: LocalDate,
    skipStaples: Boolean,
  ): Outcome<GroceryList>

  /** The family's staple lines. */
  suspend fun staples(familyId: String): Outcome<List<Staple>>

  /**
   * [checked] sets the state instead of toggling it. Like the other edits, this returns the whole
   * list after the change.
   */
  suspend fun check(
    familyId: String,
    listId: String,
    itemId: String,
    checked: Boolean,
  ): Outcome<GroceryList>

  suspend fun add(
    familyId: String,
    listId: String,
    line: GroceryLineInput,
  ): Outcome<GroceryList>

  suspend fun update(
    familyId: String,
    listId: String,
    itemId: String,
    change: GroceryLineInput,
  ): Outcome<GroceryList>

  /**
   * Unlike the other edits, this returns no list, so the new state has to come from [active].
   */
  suspend fun remove(
    familyId: String,
    listId: String,
    itemId: String,
  ): Outcome<Unit>

  /**
   * Returns the list as it stands after completing.
   */
  suspend fun complete(
    familyId: String,
    listId: String,
  ): Outcome<GroceryList>

  /** The family's reminders; none by default. */
  suspend fun reminders(familyId: String): Outcome<List<FamilyReminder>> =
    Outcome.Success(emptyList())

  /** Set a reminder about one item; unsupported by default. */
  suspend fun setReminder(
    familyId: String,
    listId: String,
    itemId: String,
    at: Instant,
    recipientIds: List<String>,
  ): Outcome<FamilyReminder> =
    Outcome.Failure(DataError.Unexpected())

  /** Cancel a family reminder. */
  suspend fun cancelReminder(
    familyId: String,
    listId: String,
    itemId: String,
  ): Outcome<Unit> =
    Outcome.Success(Unit)
}
