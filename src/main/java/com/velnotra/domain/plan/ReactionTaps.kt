package com.velnotra.domain.plan

import com.velnotra.model.plan.PersonRef
import com.velnotra.model.plan.PlanSuggestion
import com.velnotra.model.plan.SuggestionReaction

/** What my own reaction becomes when I tap [emoji] on a suggestion I (maybe) already reacted to:
 * - same emoji again → null (it toggles off)
 * - any other emoji, or no reaction yet → [emoji] */
fun reactionAfterTap(s: PlanSuggestion, emoji: String): String? =
    if (s.myReaction == emoji) null else emoji

/** The suggestion with my own reaction set to [emoji]. [me] is who I am, needed because the
 * reaction list may not contain me yet, in which case a new reaction of mine is appended.
 * @param emoji null = my reaction is gone. */
fun withMyReaction(s: PlanSuggestion, me: PersonRef, emoji: String?): PlanSuggestion {
    // Only the first reaction marked mine gets the new emoji; indexOfFirst gives -1 when none is,
    // which sends a set to the append branch.
    val myIndex = s.reactions.indexOfFirst { it.mine }
    // Clearing drops every reaction marked mine, not only the first.
    val reactions =
        if (emoji == null) s.reactions.filterNot { it.mine }
        else if (myIndex >= 0) s.reactions.mapIndexed { i, r ->
            if (i == myIndex) r.copy(emoji = emoji) else r
        }
        else s.reactions + SuggestionReaction(
            person = me, emoji = emoji, mine = true,
        )
    return s.copy(reactions = reactions)
}
