package com.velnotra.designsystem.component.suggest

import com.velnotra.model.plan.PersonRef
import com.velnotra.model.plan.PlanSuggestion

// Turns the suggestion's reaction totals into chips, marking the one the current user picked.
fun PlanSuggestion.reactionChips(): List<SuggestionReactionTotal> {
    // If myReaction matches none of the listed emoji, no chip is marked mine.
    val mine = myReaction
    // Chips keep the order of reactionTotals, one per entry; no totals means no chips.
    return reactionTotals.map { (emoji, count) ->
        SuggestionReactionTotal(emoji = emoji, count = count, mine = emoji == mine)
    }
}

// Pairs each reacting person's face with the emoji they reacted with.
fun PlanSuggestion.burstPeople(
    face: (PersonRef) -> SuggestionFace,
): List<BurstPerson> =
    reactions.map { r -> BurstPerson(face = face(r.person), emoji = r.emoji) }
