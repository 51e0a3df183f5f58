package com.velnotra.feature.discover.navigation

import com.velnotra.feature.discover.live.CreatorViewModel
import com.velnotra.feature.discover.live.CreatorsViewModel
import com.velnotra.feature.discover.live.CuratedRecipeViewModel
import com.velnotra.feature.discover.live.DiscoverViewModel
import com.velnotra.feature.discover.live.SearchResultsViewModel
import com.velnotra.feature.discover.live.SuggestViewModel
import com.velnotra.feature.discover.ui.CuratedPreview
import com.velnotra.feature.discover.ui.SearchHeading
import com.velnotra.model.discover.SearchRequest

/**
 * Factories for the live view models of the Discover feature, bundled into one object.
 *
 * @property discover builds the [DiscoverViewModel].
 * @property suggest builds the [SuggestViewModel].
 * @property results builds the [SearchResultsViewModel] for a [SearchRequest] and its
 * [SearchHeading].
 * @property curated builds the [CuratedRecipeViewModel] for a [CuratedPreview].
 * @property creator builds the [CreatorViewModel] from a creator's `handle` and `name`.
 * @property creators builds the [CreatorsViewModel].
 */
class LiveDiscover(
    val discover: () -> DiscoverViewModel,
    val suggest: () -> SuggestViewModel,
    val results: (SearchRequest, SearchHeading) -> SearchResultsViewModel,
    val curated: (CuratedPreview) -> CuratedRecipeViewModel,
    val creator: (handle: String, name: String) -> CreatorViewModel,
    val creators: () -> CreatorsViewModel,
)
