package com.velnotra.model.text

import com.velnotra.model.R
import com.velnotra.model.plan.MealReactions

/**
 * The human label for a reaction emoji. The five fixed reactions carry their own label strings;
 * any other emoji is passed through as-is.
 */
fun MealReactions.labelText(emoji: String): UiText = when (emoji) {
    "❤️" -> uiText(R.string.reaction_label_love)
    "🔥" -> uiText(R.string.reaction_label_fire)
    "👍" -> uiText(R.string.reaction_label_thumbs_up)
    "🙌" -> uiText(R.string.reaction_label_hands_up)
    "😋" -> uiText(R.string.reaction_label_yum)
    else -> rawText(emoji)
}
