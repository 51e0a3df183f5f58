/*
 * Builds the seven-day window that starts today, turns it into plan sheet state, and writes the
 * user's picked slots through MealPlanner. week fetches one or two planner weeks and trims the
 * result to today through today+6. add looks up each pick in that window by day position and slot
 * position. After every write it updates a local copy of the days, so later picks see fresh slots.
 * It returns the updated days, the places filled, and an optional notice that stops the loop.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.domain.plan.SlotWrite
import com.velnotra.feature.recipes.ui.PlanPick
import com.velnotra.feature.recipes.ui.PlanSheetUiState
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import java.time.LocalDate
import java.time.ZoneId

/**
 * Agregar recetas al plan desde Recetas.
 */
object PlanAdding {

    /**
     * Los siete dias desde [today]; pide la semana siguiente cuando la primera no llega
     * hasta el sexto dia.
     */
    suspend fun week(planner: MealPlanner, today: LocalDate): List<DayPlan> {
        // A failed planner week counts as no days, so a failure gives a shorter or empty list, not
        // an error.
        val first = (planner.week(today) as? Outcome.Success)?.value?.days.orEmpty()
        // For example, with today the 10th, the second week is requested only when no day dated
        // the 16th came back.
        val spillsPastTheWeek = first.any { it.date == today.plusDays(6) }
        val all = if (spillsPastTheWeek) {
            first
        } else {
            first + (planner.week(today.plusDays(7)) as? Outcome.Success)?.value?.days.orEmpty()
        }
        // Both bounds are inclusive, which drops days before today and any days past the sixth.
        return all.filter { it.date >= today && it.date <= today.plusDays(6) }
    }

    /**
     * Delegates to planSheet using the system default time zone, and passes a null result through.
     */
    fun sheet(days: List<DayPlan>, today: LocalDate): PlanSheetUiState? = RecipeUiMapper(
        "",
        ZoneId.systemDefault(),
    ).planSheet(days, today)

    /**
     * Coloca las [picks] en orden y se detiene en la primera ranura que no se pudo escribir.
     *
     * @property picks Destinos marcados por el usuario.
     */
    suspend fun add(
        planner: MealPlanner,
        days: List<DayPlan>,
        today: LocalDate,
        mealId: String,
        name: String,
        picks: List<PlanPick>,
    ): Result {
        // Index equals day offset only when no date is missing: if today+1 is absent, pick.day 1
        // points at today+2.
        val calendar = (0L..6L).mapNotNull { offset ->
            days.firstOrNull { it.date == today.plusDays(offset) }
        }
        var current = days
        val placed = mutableListOf<UiText>()
        for (pick in picks) {
            // Picks whose day or slot index is out of range are skipped silently.
            val day = calendar.getOrNull(pick.day) ?: continue
            // Prefers the updated copy, so a second pick on the same day sees slots written
            // earlier in this loop.
            val fresh = current.firstOrNull { it.date == day.date } ?: day
            val slot = fresh.slots.getOrNull(pick.slot) ?: continue
            val where = planPlace(day.date, slot.slot)
            when (val landed = planner.addDish(day.date, slot, mealId)) {
                is SlotWrite.Written -> {
                    // Only the day with the matching date gets the written slot.
                    current = current.map { if (it.date == day.date) it.withSlot(landed.slot) else it }
                    placed += where
                }
                is SlotWrite.Conflict -> {
                    // la ranura ya cambió: se muestra su estado actual en lugar del anterior
                    landed.fresh?.let { freshSlot ->
                        current = current.map { if (it.date == day.date) it.withSlot(freshSlot) else it }
                    }
                    // Picks after a conflict are never attempted; placed keeps only the earlier
                    // successes.
                    return Result(current, placed, slotChangedNotice(where, name))
                }
                is SlotWrite.Failed -> {
                    return Result(
                        days = current,
                        placed = placed,
                        problem = RecipeNotice(
                            title = notAddedTitle(name, where),
                            body = ErrorCopy.describe(landed.error).body,
                        ),
                    )
                }
            }
        }
        // A null problem means every pick was written or skipped.
        return Result(current, placed, null)
    }

    data class Result(
        val days: List<DayPlan>,
        val placed: List<UiText>,
        val problem: RecipeNotice?,
    )
}
