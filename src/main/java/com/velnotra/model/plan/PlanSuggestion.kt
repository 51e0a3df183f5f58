package com.velnotra.model.plan

import com.velnotra.model.MealSlot
import java.time.Instant
import java.time.LocalDate

/**
 * A suggested meal for one slot of the plan, with its likes and per-person reactions.
 */
data class PlanSuggestion(
    val id: String,
    val date: LocalDate,
    val slot: MealSlot,
    val meal: MealRef,
    val currentMealName: String?,
    val by: PersonRef,
    val comment: String?,
    val likeCount: Int,
    val likedByMe: Boolean,
    val likedBy: List<PersonRef>,
    val canLike: Boolean,
    val state: SuggestionState,
    val createdAt: Instant?,
    val reactions: List<SuggestionReaction> = emptyList(),
    /** Image of the meal currently in this slot, if known. */
    val currentMealImageUrl: String? = null,
) {
    /** Reaction chips for display: `(emoji, count)` pairs in first-seen order. */
    val reactionTotals: List<Pair<String, Int>>
        get() = reactions.groupBy { it.emoji }.map { (emoji, rs) -> emoji to rs.size }

    /** The emoji of the caller's own reaction, or null if they haven't reacted. */
    val myReaction: String?
        get() = reactions.firstOrNull { it.mine }?.emoji
}
