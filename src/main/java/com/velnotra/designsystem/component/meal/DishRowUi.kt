/*
 * Holds a key and name, start and end SwipeAction lists that default to empty, and an optional
 * onRecipe callback.
 */
package com.velnotra.designsystem.component.meal

import com.velnotra.designsystem.component.foundation.SwipeAction

data class DishRowUi(
    val key: String,
    val name: String,
    val startActions: List<SwipeAction> = emptyList(),
    val endActions: List<SwipeAction> = emptyList(),
    val onRecipe: (() -> Unit)? = null,
)
