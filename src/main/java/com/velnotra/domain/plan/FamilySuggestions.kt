package com.velnotra.domain.plan

import com.velnotra.data.repository.MealPlanRepository
import com.velnotra.data.repository.SuggestionRepository
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.AcceptAs
import com.velnotra.model.plan.LikeState
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.plan.SlotPlan
import com.velnotra.model.plan.SuggestionComment
import com.velnotra.model.plan.SuggestionReaction
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.time.LocalDate

/**
 * Decisions and reactions on the family's plan suggestions. A decision the server refuses because
 * the suggestion is no longer pending, or because the slot changed, re-reads the slot so the
 * caller can show what holds now.
 */
class FamilySuggestions(
    private val familyId: String,
    private val suggestions: SuggestionRepository,
    private val plans: MealPlanRepository,
) {
    /** The suggestions waiting for a decision over [WaitingSuggestions.DAYS] days from [from]. */
    suspend fun waitingFrom(from: LocalDate): Outcome<WaitingSuggestions> {
        val through = from.plusDays(WaitingSuggestions.DAYS - 1L)
        return when (val pending = suggestions.pending(familyId, from, through)) {
            is Outcome.Success -> Outcome.Success(WaitingSuggestions(from, through, pending.value.map { it.id }.toSet()))
            is Outcome.Failure -> pending
        }
    }

    /** The pending suggestions for the days [from]..[through]. */
    suspend fun pending(from: LocalDate, through: LocalDate): Outcome<List<PlanSuggestion>> =
        suggestions.pending(familyId, from, through)

    /** Suggests our dish [mealId] for [slot] on [date], with an optional [note]. */
    suspend fun suggest(date: LocalDate, slot: MealSlot, mealId: String, note: String?): Outcome<PlanSuggestion> =
        suggestions.create(familyId, date, slot, mealId, note)

    suspend fun like(suggestion: PlanSuggestion): Outcome<LikeState> = suggestions.like(familyId, suggestion.id)

    suspend fun unlike(suggestion: PlanSuggestion): Outcome<Unit> = suggestions.unlike(familyId, suggestion.id)

    suspend fun comments(suggestion: PlanSuggestion): Outcome<List<SuggestionComment>> =
        suggestions.comments(familyId, suggestion.id)

    suspend fun comment(suggestion: PlanSuggestion, body: String): Outcome<SuggestionComment> =
        suggestions.comment(familyId, suggestion.id, body)

    /** Sets my reaction to [emoji], or removes it when null; returns the server's reactions. */
    suspend fun react(suggestion: PlanSuggestion, emoji: String?): Outcome<List<SuggestionReaction>> =
        if (emoji == null) suggestions.removeReaction(familyId, suggestion.id)
        else suggestions.setReaction(familyId, suggestion.id, emoji)

    suspend fun accept(suggestion: PlanSuggestion, mode: AcceptAs): SuggestionDecision =
        when (val done = suggestions.accept(familyId, suggestion.id, mode)) {
            is Outcome.Success -> SuggestionDecision.Done(done.value.slot)
            is Outcome.Failure -> refused(suggestion, done.error)
        }

    suspend fun decline(suggestion: PlanSuggestion): SuggestionDecision =
        when (val done = suggestions.decline(familyId, suggestion.id)) {
            is Outcome.Success -> SuggestionDecision.Done(null)
            is Outcome.Failure -> refused(suggestion, done.error)
        }

    private suspend fun refused(suggestion: PlanSuggestion, error: DataError): SuggestionDecision = when {
        error is DataError.Conflict -> SuggestionDecision.Conflict(fresh(suggestion))
        error.code == "SUGGESTION_NOT_PENDING" -> SuggestionDecision.AlreadyDecided(fresh(suggestion))
        else -> SuggestionDecision.Failed(error)
    }

    /** The slot as it stands now; null when it can't be read. */
    private suspend fun fresh(suggestion: PlanSuggestion): SlotPlan? =
        (plans.day(familyId, suggestion.date) as? Outcome.Success)?.value?.slot(suggestion.slot)

    companion object {
        /**
         * The waiting list after [decided] was accepted or declined: it leaves the list, and after an
         * accept the others for the same slot compare against its meal.
         */
        fun afterDecision(waiting: List<PlanSuggestion>, decided: PlanSuggestion, accepted: Boolean): List<PlanSuggestion> =
            waiting.filter { it.id != decided.id }.map {
                if (accepted && it.date == decided.date && it.slot == decided.slot) {
                    it.copy(currentMealName = decided.meal.name, currentMealImageUrl = decided.meal.imageUrl)
                } else it
            }
    }
}
