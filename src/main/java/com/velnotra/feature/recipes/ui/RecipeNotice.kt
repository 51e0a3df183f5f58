package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/** A notice with a title and an optional body and action label. */
data class RecipeNotice(
    val title: UiText,
    val body: UiText? = null,
    val actionLabel: UiText? = null,
)
