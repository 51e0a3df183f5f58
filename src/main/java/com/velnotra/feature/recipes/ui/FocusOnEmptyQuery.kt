package com.velnotra.feature.recipes.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * Requests focus for the search field, but only while the query is empty, so a search in
 * progress keeps its focus. A failed request is caught and ignored.
 */
internal fun focusOnEmptyQuery(
    query: MutableState<String>,
    focus: FocusRequester,
) {
    // requestFocus throws if the requester is not yet attached to a composed field.
    if (query.value.isEmpty()) runCatching { focus.requestFocus() }
}
