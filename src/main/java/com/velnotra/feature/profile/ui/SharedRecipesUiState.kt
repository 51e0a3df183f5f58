/*
 * List state for a family's shared recipes; countLine and notice may be null, and canLoadMore and
 * loadingMore both default to false.
 */
package com.velnotra.feature.profile.ui

import com.velnotra.model.text.UiText

data class SharedRecipesUiState(
    val familyName: String,
    val recipes: List<SharedRecipeRowUi>,
    val countLine: UiText?,
    val canLoadMore: Boolean = false,
    val loadingMore: Boolean = false,
    val notice: UiText? = null,
    val status: ScreenStatus = ScreenStatus.Ready,
)
