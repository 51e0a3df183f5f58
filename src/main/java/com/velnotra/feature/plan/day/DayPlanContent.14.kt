package com.velnotra.feature.plan.day

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velnotra.designsystem.component.suggest.SuggestionFace
import com.velnotra.designsystem.component.suggest.SuggestionReactionTotal
import com.velnotra.designsystem.component.suggest.SuggestionStrip
import com.velnotra.model.MealSlot
import com.velnotra.model.Suggestion
import com.velnotra.model.text.resolve

// Shows a family member's suggestion for a slot; renders nothing when the suggestion has no strip.
// Withdraw and accept are only offered when canDecide is true.
@Composable
fun FamilySuggestionStrip(
    s: Suggestion,
    slot: MealSlot,
    canDecide: Boolean,
    actions: DayPlanActions,
) {
    // Returning before any remember call emits no UI and caches no lambdas while strip is null.
    val strip = s.strip ?: return
    // Each callback is remembered with the suggestion and actions as keys, so a new suggestion or
    // actions object gives fresh lambdas rather than stale ones.
    SuggestionStrip(
        face = SuggestionFace(s.by.firstName, strip.photoUrl),
        who = strip.who.resolve(),
        message = strip.text.resolve(),
        dishName = s.dish.name,
        reactions = strip.reactions.map {
            SuggestionReactionTotal(it.emoji, it.count, it.mine)
        },
        onReact = remember(s, actions) {
            { emoji: String -> actions.onReactToSuggestion(s, emoji) }
        },
        onWithdraw = if (canDecide) {
            // Remembered inside the branch, so the cached lambda is dropped when canDecide turns
            // false and rebuilt when it turns true.
            remember(slot, s, actions) {
                { actions.onWithdrawSuggestion(slot, s) }
            }
        } else {
            null
        },
        onAccept = if (canDecide) {
            remember(actions, slot, s) {
                { actions.onAcceptSuggestion(slot, s) }
            }
        } else {
            null
        },
        onOpen = remember(slot, s, actions) {
            { actions.onOpenSuggestion(slot, s) }
        },
        onMoreEmoji = remember(s, actions) {
            { actions.onMoreSuggestionEmoji(s) }
        },
        onShowReactions = remember(s, actions) {
            { emoji: String -> actions.onShowSuggestionReactions(s, emoji) }
        },
    )
}
