/*
 * Declares the suspending operations on meal-plan suggestions, each scoped by a family id and
 * returning an Outcome rather than throwing. Callers create a suggestion for a date and meal slot,
 * list pending ones, react to them, settle them by accepting or declining, and read or add
 * comments. Three members have default bodies, so an implementation can skip them and callers then
 * receive a failure.
 */
package com.velnotra.data.repository

import com.velnotra.model.MealSlot
import com.velnotra.model.plan.AcceptAs
import com.velnotra.model.plan.AcceptedSuggestion
import com.velnotra.model.plan.LikeState
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.plan.SuggestionComment
import com.velnotra.model.plan.SuggestionReaction
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.time.LocalDate

interface SuggestionRepository {

    /**
     * The comment may be null.
     */
    suspend fun create(
        familyId: String,
        date: LocalDate,
        slot: MealSlot,
        mealId: String,
        comment: String?
    ): Outcome<PlanSuggestion>

    /** A suggestion by id. Fails with [DataError.Unexpected] unless an implementation overrides it. */
    suspend fun get(familyId: String, suggestionId: String): Outcome<PlanSuggestion> = Outcome.Failure(DataError.Unexpected())

    /** Pending suggestions between [startDate] and [endDate]. */
    suspend fun pending(familyId: String, startDate: LocalDate, endDate: LocalDate): Outcome<List<PlanSuggestion>>

    /**
     * Liking returns a LikeState, while unliking reports only success or failure.
     */
    suspend fun like(familyId: String, suggestionId: String): Outcome<LikeState>

    suspend fun unlike(familyId: String, suggestionId: String): Outcome<Unit>

    /** Fails with [DataError.Unexpected] unless an implementation overrides it. */
    suspend fun removeReaction(familyId: String, suggestionId: String): Outcome<List<SuggestionReaction>> = Outcome.Failure(DataError.Unexpected())

    /**
     * When the caller gives no mode, the accept is made as AcceptAs.Replace.
     */
    suspend fun accept(
        familyId: String,
        suggestionId: String,
        mode: AcceptAs = AcceptAs.Replace
    ): Outcome<AcceptedSuggestion>

    /**
     * The result carries the declined suggestion itself.
     */
    suspend fun decline(familyId: String, suggestionId: String): Outcome<PlanSuggestion>

    /** Fails with [DataError.Unexpected] unless an implementation overrides it. */
    suspend fun setReaction(
        familyId: String,
        suggestionId: String,
        emoji: String
    ): Outcome<List<SuggestionReaction>> = Outcome.Failure(DataError.Unexpected())

    suspend fun comments(familyId: String, suggestionId: String): Outcome<List<SuggestionComment>>

    /**
     * Adds one comment with the given body and returns it.
     */
    suspend fun comment(familyId: String, suggestionId: String, body: String): Outcome<SuggestionComment>
}
