/*
 * Immutable record of one person's dish suggestion, with its like count, optional note, display
 * age label and a decision status that begins as Pending.
 */
package com.velnotra.model

import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText

/**
 * Unless a caller passes its own agoLabel, every suggestion shows the same fixed age text.
 */
data class Suggestion(
    val by: Person,
    val dish: Dish,
    val likes: Int,
    val instead: Boolean = false,
    val note: String? = null,
    val agoLabel: UiText = "1 h ago".rawText(),
    val status: SuggestionStatus = SuggestionStatus.Pending, // Default to Pending for new suggestions
    val decidedBy: Person? = null,                          // Who Accepted or Declined
    val id: String? = null,
    val strip: SuggestionStripInfo? = null,
)
