package com.velnotra.feature.home.ui

import com.velnotra.feature.home.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

data class InboxUiState(
    val rows: List<Pair<InboxDay, InboxRowUi>>,
    val filter: InboxFilter = InboxFilter.All,
    val unreadCount: Int = rows.count { (_, row) -> row.unread },
    val status: HomeStatus = HomeStatus.Ready,
    val hasMore: Boolean = false,
    val loadingMore: Boolean = false,
) {
    /** The rows of the selected filter, grouped by day. */
    val groups: List<InboxGroupUi>
        get() = rows.asSequence()
            .filter { (_, row) -> filter == InboxFilter.All || row.kind.filter == filter }
            .groupBy(keySelector = { it.first }, valueTransform = { it.second })
            .map { (day, inGroup) -> InboxGroupUi(day, inGroup) }

    fun chipLabel(f: InboxFilter): UiText {
        val unread = rows.count { (_, row) -> row.unread && row.kind.filter == f }
        return when {
            unread == 0 || f == InboxFilter.All -> f.labelText
            f == InboxFilter.Suggestions -> uiText(R.string.notifications_filter_suggestions_unread, unread)
            f == InboxFilter.Plan -> uiText(R.string.notifications_filter_plan_unread, unread)
            else -> uiText(R.string.notifications_filter_family_unread, unread)
        }
    }
}
