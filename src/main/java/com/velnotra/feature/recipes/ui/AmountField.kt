/*
 * Lists the three numeric recipe fields, each with a label resource, a minutes-or-count flag and
 * an error key.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.feature.recipes.R

enum class AmountField(
    val label: Int,
    val minutes: Boolean,
    val errorKey: String,
) {
    Prep(label = R.string.recipe_field_prep, minutes = true, errorKey = "prep"),
    Cook(label = R.string.recipe_field_cook, minutes = true, errorKey = "cook"),
    /**
     * Serves counts people, not time, so its minutes flag is false.
     */
    Serves(label = R.string.recipe_field_serves, minutes = false, errorKey = "serves"),
}
