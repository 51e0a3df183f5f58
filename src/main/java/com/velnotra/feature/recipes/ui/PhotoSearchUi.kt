package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/** Photo search panel state. [photos] are search results to choose from;
 *  [choosingId] is the photo currently being chosen, if any. */
data class PhotoSearchUi(
    val query: String,
    val photos: List<PhotoTile> = emptyList(),
    val loading: Boolean = false,
    val message: UiText? = null,
    val attribution: String = "",
    val choosingId: String? = null,
)
