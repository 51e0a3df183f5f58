package com.velnotra.feature.discover.ui

import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.model.discover.DiscoverSection

/**
 * Everything the discover screen renders. [isEmpty] is true when [status] is Ready
 * and there are no [sections].
 */
data class DiscoverUiState(
    val status: PageStatus = PageStatus.Loading,
    val sections: List<DiscoverSection> = emptyList(),
    val unavailable: Boolean = false,
    val refresh: RefreshState = RefreshState(),
    val staleNotice: Boolean = false,
) {
    /**
     * The default state is Loading with no sections, so isEmpty starts false.
     */
    val isEmpty: Boolean get() = status == PageStatus.Ready && sections.isEmpty()
}
