/*
 * One row in a shared-recipe list, pairing a dish with its reference and detail text.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.Dish
import com.velnotra.model.text.UiText

data class SharedRecipeRowUi(
    val ref: String,
    val dish: Dish,
    val detail: UiText,
)
