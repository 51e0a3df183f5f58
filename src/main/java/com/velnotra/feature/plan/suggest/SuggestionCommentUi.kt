package com.velnotra.feature.plan.suggest

import com.velnotra.model.text.UiText

/** Display form of a suggestion comment, with author and time already resolved. */
data class SuggestionCommentUi(val author: UiText, val time: UiText, val text: String)
