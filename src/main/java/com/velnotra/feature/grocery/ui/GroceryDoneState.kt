/*
 * Summary values are plain data; bought defaults to total and canFinish to true, so callers
 * override only when they differ, and readyMeal stays null unless a meal is attached.
 */
package com.velnotra.feature.grocery.ui

import com.velnotra.feature.grocery.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * The done-state trip summary.
 */
data class GroceryDoneState(
    val title: UiText,
    val total: Int,
    val detail: UiText,
    val bought: Int = total,
    val canFinish: Boolean = true,
    val readyMeal: ReadyMeal?,
    val aisles: List<Pair<UiText, Int>>,
    val alwaysHaveCount: Int,
    val notice: GroceryNotice? = null,
) {
    /**
     * Nested meal card, used through the nullable readyMeal; actionLabel defaults to the
     * grocery_open_tonights_dinner string resource.
     */
    data class ReadyMeal(
        val title: UiText,
        val detail: UiText,
        val actionLabel: UiText = uiText(R.string.grocery_open_tonights_dinner),
    )
}
