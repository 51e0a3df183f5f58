package com.velnotra.feature.home.ui

import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons

/** Kind of an Inbox row, with its icon and the filter it belongs to. */
enum class InboxRowKind(
    val icon: VelnoTraIconSpec,
    val filter: InboxFilter,
) {
    /**
     * Every kind except Other maps to the filter tab of the same name.
     */
    Suggestion(VelnoTraIcons.bulb, InboxFilter.Suggestions),
    Plan(VelnoTraIcons.calendarDots, InboxFilter.Plan),
    Family(VelnoTraIcons.users, InboxFilter.Family),

    /** Falls under the All filter. */
    Other(VelnoTraIcons.bell, InboxFilter.All),
}
