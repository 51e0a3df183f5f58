package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/**
 * One recipe stat: its [value] with a [unit], and a [label] naming it.
 */
data class RecipeStat(
    val value: String,
    val unit: UiText,
    val label: UiText,
)
