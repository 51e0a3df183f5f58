/*
 * Pairs a tip with an index, a count and a display title.
 */
package com.velnotra.feature.stories.ui

import com.velnotra.model.text.UiText

data class TipStepUi(
    val tip: StoryTip,
    val index: Int,
    val count: Int,
    val title: UiText,
)
