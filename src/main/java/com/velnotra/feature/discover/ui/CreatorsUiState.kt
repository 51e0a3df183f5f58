/*
 * UI state for the creators list, defaulting to Loading with an empty list.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.FeaturedCreator

data class CreatorsUiState(
    val status: PageStatus = PageStatus.Loading,
    val creators: List<FeaturedCreator> = emptyList(),
)
