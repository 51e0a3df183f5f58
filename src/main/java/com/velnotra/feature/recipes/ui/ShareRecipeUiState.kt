package com.velnotra.feature.recipes.ui

// Everything the sheet renders.
data class ShareRecipeUiState(
    val recipe: String,
    val visible: Boolean = false,
    val loading: Boolean = true,
    val failed: Boolean = false,
    val query: String = "",
    val recent: List<SendPerson> = emptyList(),
    val people: List<SendPerson> = emptyList(),
    val picked: Int = 0,
    val note: String = "",
    val sending: Boolean = false,
)
