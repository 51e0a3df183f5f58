package com.velnotra.feature.grocery.ui

import com.velnotra.model.Dish
import com.velnotra.model.text.UiText

/** State of the item detail sheet. */
data class ItemSheetState(
    val name: String,
    val subtitle: UiText,
    val amount: Amount,
    val needs: List<Need>,
    val alwaysHave: Boolean,
    val bought: Boolean,
    val saving: Boolean = false,
    val error: UiText? = null,
) {
    /**
     * One entry of needs. dish defaults to null, so a need can be built without naming a dish.
     */
    data class Need(
        val title: String,
        val detail: UiText,
        val quantity: UiText,
        /** Dish behind this need, if any. */
        val dish: Dish? = null,
    )
}
