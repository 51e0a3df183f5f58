/*
 * Groups the add-dish sheet's event callbacks into one value that a screen can pass down as a
 * single parameter.
 */
package com.velnotra.feature.plan.add

import com.velnotra.feature.plan.FilterOption
import com.velnotra.model.Dish

/**
 * Every callback defaults to an empty lambda, so callers and previews set only the handlers they
 * need and the rest do nothing.
 */
data class AddDishActions(
    val onDismiss: () -> Unit = {},
    val onQueryChange: (String) -> Unit = {},
    val onClearQuery: () -> Unit = {},
    val onSelectFilter: (FilterOption) -> Unit = {},
    val onAdd: (Dish) -> Unit = {},
    val onAddCommon: (Dish) -> Unit = {},
    val onRemove: (Dish) -> Unit = {},
    val onAddNew: (String) -> Unit = {},
    val onRemoveNew: (String) -> Unit = {},
    val onDone: () -> Unit = {},
    val onCancel: () -> Unit = {},
    val onNameChange: (String) -> Unit = {},
    val onSave: () -> Unit = {},
    val onEditDish: (Dish) -> Unit = {},
    val onDeleteDish: () -> Unit = {},
    val onSwipeLearned: () -> Unit = {},
)
