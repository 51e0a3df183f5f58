package com.velnotra.feature.recipes.importing

import com.velnotra.model.text.UiText

/**
 * A stat of an imported recipe draft: its [value] with [unit] and [label], and whether
 * it was [guessed].
 */
data class DraftStat(
    val value: String,
    val unit: UiText,
    val label: UiText,
    val guessed: Boolean = false,
    val key: String = "",
    val amount: Int? = null,
    val minutes: Boolean = false,
)
