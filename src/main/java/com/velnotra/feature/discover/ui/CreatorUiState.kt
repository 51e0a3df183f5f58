/*
 * UI state for one named creator page, defaulting to Loading with no page.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.CreatorPage

data class CreatorUiState(
    val name: String,
    val status: PageStatus = PageStatus.Loading,
    val page: CreatorPage? = null,
)
