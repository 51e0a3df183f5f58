/*
 * Builds the list of preview catalog entries for the home and notifications designs. Each entry
 * pairs an id, a group ("Home" or "Stories") and a label with a lambda that renders HomeScreen or
 * InboxScreen from fixed sample data.
 */
package com.velnotra.feature.home

import com.velnotra.designsystem.catalog.CatalogEntry
import com.velnotra.feature.discover.ui.DiscoverSamples
import com.velnotra.feature.discover.ui.homeDiscover
import com.velnotra.feature.home.ui.HomeSamples
import com.velnotra.feature.home.ui.HomeScreen
import com.velnotra.feature.home.ui.HomeStatus
import com.velnotra.feature.home.ui.InboxFilter
import com.velnotra.feature.home.ui.InboxSamples
import com.velnotra.feature.home.ui.InboxScreen
import com.velnotra.feature.home.ui.InboxUiState
import com.velnotra.feature.stories.ui.StorySamples

/** The preview catalog entries: the designs & states this module owns. */
val homeCatalog = listOf(
    CatalogEntry("HomeWarm", "Home", "Home · admin") { HomeScreen(state = HomeSamples.admin) },
    CatalogEntry("HomeWarmMember", "Home", "Home · member") { HomeScreen(state = HomeSamples.member) },
    CatalogEntry("StoriesHome", "Stories", "Home · with the story row") {
        // Adds the story row from StorySamples to the admin home state.
        HomeScreen(state = HomeSamples.admin, ui = StorySamples.row)
    },
    CatalogEntry("StoriesHomePosted", "Stories", "Home · after posting your story") {
        HomeScreen(state = HomeSamples.admin, ui = StorySamples.rowAfterPosting)
    },
    CatalogEntry("MainEmptyDiscover", "Home", "Home · first time, Discover only") {
        // Combines the first-time state with Discover sections built from the Discover samples and
        // the sample creators.
        HomeScreen(
            state = HomeSamples.firstTime,
            ui = StorySamples.row,
            discover = homeDiscover(DiscoverSamples.state.sections),
            creators = HomeSamples.creators,
        )
    },
    CatalogEntry("Notifications", "Home", "Notifications, from the bell") {
        InboxScreen(state = InboxSamples.inbox)
    },
    CatalogEntry("NotificationsSuggestions", "Home", "Notifications · suggestions only") {
        // Builds the inbox sample state with the Suggestions filter selected.
        InboxScreen(state = InboxSamples.state(filter = InboxFilter.Suggestions))
    },
    CatalogEntry("NotificationsAllRead", "Home", "Notifications · all caught up") {
        // Collects the id of every sample row's second element into the read set, so every sample
        // row counts as read.
        InboxScreen(state = InboxSamples.state(read = InboxSamples.rows.mapTo(HashSet()) { it.second.id }))
    },
    CatalogEntry("NotificationsEmpty", "Home", "Notifications · nothing yet") {
        // Passes no rows with status Ready.
        InboxScreen(state = InboxUiState(rows = emptyList(), status = HomeStatus.Ready))
    },
)
