package com.velnotra.feature.grocery.ui

import com.velnotra.model.text.UiText

/** A grocery notice with an optional body, action label and bell marker. */
data class GroceryNotice(
    val title: UiText,
    val body: UiText? = null,
    val actionLabel: UiText? = null,
    val bell: Boolean = false,
)
