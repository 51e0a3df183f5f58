package com.velnotra.feature.home.live

import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.RelativeTimeStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.relativeTime

import java.time.Instant
import java.time.ZoneId
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.plan.WaitingSuggestions
import com.velnotra.domain.profile.Inbox
import com.velnotra.domain.profile.InboxBucket
import com.velnotra.domain.profile.InboxKind
import com.velnotra.domain.profile.InboxTarget
import com.velnotra.feature.home.R
import com.velnotra.feature.home.ui.HomeStatus
import com.velnotra.feature.home.ui.InboxDay
import com.velnotra.feature.home.ui.InboxFilter
import com.velnotra.feature.home.ui.InboxRowKind
import com.velnotra.feature.home.ui.InboxRowUi
import com.velnotra.feature.home.ui.InboxUiState
import com.velnotra.model.Dish
import com.velnotra.model.family.InboxNotification
import com.velnotra.model.family.picturedDish
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** When a notification arrived, as the inbox shows it. */
fun inboxTime(
    at: Instant,
    now: Instant,
    zone: ZoneId,
): UiText =
    // Today reads as elapsed time, the last week as weekday and clock, older
    // ones as a date, with the year only when it is not the current one.
    at.atZone(zone).let { then ->
        val today = now.atZone(zone).toLocalDate()
        // Both sides are taken in the same zone, so today means the viewer's calendar day.
        val day = then.toLocalDate()
        when {
            day == today -> relativeTime(at, now, RelativeTimeStyle.AgoShortHours)
            // Days one to six back, and any later day, read as weekday and clock; a day seven back
            // takes a date.
            day.isAfter(today.minusDays(7)) ->
                dateText(then.toLocalDateTime(), DateStyle.ShortWeekdayCommaClock)
            then.year == today.year -> dateText(day, DateStyle.DayShortMonth)
            else -> dateText(day, DateStyle.DayShortMonthYear)
        }
    }

/**
 * The live inbox screen state. The pure decisions live in [Inbox]; this class:
 *  - loads the newest page of notifications,
 *  - marks a row read optimistically when it is opened and returns its deep link,
 *  - keeps the badge count and the filter chip in state,
 *  - zeroes the badge on "Mark all as read".
 */
class InboxViewModel(
    private val inbox: Inbox,
    private val isAdmin: Boolean,
    private val zone: ZoneId,
    /** Reads the waiting suggestions as of a date; only used for an admin. Null skips the read. */
    private val waitingFrom: (suspend (java.time.LocalDate) -> Outcome<WaitingSuggestions>)? = null,
    private val clock: () -> Instant = { Instant.now() },
) : ViewModel() {

    private val model = MutableStateFlow(Model())

    /** The rendered inbox, grouped and badged. Eagerly derived. */
    val state: StateFlow<InboxUiState> = model.map { ui(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, ui(model.value))

    // Until the first page arrives, the state shows `HomeStatus.Loading` from the default `Model`.
    init {
        load()
    }

    /** Loads the newest page. A failure shows as an error state unless a page is already shown. */
    fun load() {
        viewModelScope.launch {
            when (val outcome = inbox.page()) {
                is Outcome.Success -> {
                    model.update {
                        it.copy(
                            items = outcome.value.items,
                            cursor = outcome.value.nextCursor,
                            unreadCount = outcome.value.unreadCount,
                            status = HomeStatus.Ready,
                        )
                    }
                    // This runs after the items are set, so the waiting value is refreshed on
                    // every successful page load.
                    readWaiting()
                }
                is Outcome.Failure -> model.update { m ->
                    if (m.status == HomeStatus.Ready) m
                    else {
                        val copy = ErrorCopy.describeLoad(outcome.error, LoadTarget.Notifications)
                        m.copy(status = HomeStatus.Failed(copy.title, copy.body, copy.retryable))
                    }
                }
            }
        }
    }

    /**
     * For an admin only, reads what is waiting as of today, which [Inbox.decidable] uses to tell
     * whether a row can still be decided. A failed read leaves the previous value in place.
     */
    private suspend fun readWaiting() {
        // A missing reader skips the read for an admin too, leaving `waiting` null.
        val read = waitingFrom ?: return
        if (!isAdmin) return
        val today = clock().atZone(zone).toLocalDate()
        (read(today) as? Outcome.Success)?.let { outcome ->
            model.update { it.copy(waiting = outcome.value) }
        }
    }

    /**
     * "Load more" — the page after the current cursor. Appends and skips ids already shown; a
     * failure leaves the list as-is and clears the cursor.
     */
    fun loadMore() {
        val cursor = model.value.cursor ?: return
        // Only one "load more" runs at a time. A null cursor means there is no next page, or an
        // earlier "load more" failed.
        if (model.value.loadingMore) return
        model.update { it.copy(loadingMore = true) }
        viewModelScope.launch {
            // On failure the cursor becomes null, so `hasMore` turns false and "load more" stops
            // until `load()` sets a cursor again.
            when (val outcome = inbox.page(cursor = cursor)) {
                is Outcome.Success -> model.update { m ->
                    val seen = m.items.mapTo(HashSet()) { it.id }
                    // Incoming rows whose id is already shown are dropped, so the first copy keeps
                    // its place and read state.
                    m.copy(
                        items = m.items + outcome.value.items.filterNot { it.id in seen },
                        cursor = outcome.value.nextCursor,
                        loadingMore = false,
                    )
                }
                is Outcome.Failure -> model.update { it.copy(cursor = null, loadingMore = false) }
            }
        }
    }

    /** Swaps the filter chip locally. */
    fun filter(f: InboxFilter) = model.update { it.copy(filter = f) }

    /**
     * A row is tapped: marks it read immediately — optimistically, so the unread state and the
     * badge clear at once — then returns its deep link, or null if there is none or no such row.
     */
    fun open(id: String): InboxTarget? {
        val item = model.value.items.firstOrNull { it.id == id } ?: return null
        if (item.isUnread) {
            val at = clock()
            // The decrement is clamped, so a badge already at 0 stays at 0.
            model.update { m ->
                m.copy(
                    items = m.items.map { if (it.id == id) it.copy(readAt = at) else it },
                    unreadCount = (m.unreadCount - 1).coerceAtLeast(0),
                )
            }
            // The result is not checked; the row stays read locally whether or not the call
            // succeeds.
            viewModelScope.launch { inbox.markRead(item) }
        }
        // A read row still returns its target; only the marking is skipped.
        return Inbox.target(item)
    }

    /** "Mark all as read". Optimistic: zeroes the badge and clears the unread rows. */
    fun markAllRead() {
        val m = model.value
        // Both checks are needed, because the badge can count unread rows that are not in the
        // loaded pages. A badge of 3 with no unread row shown still gets zeroed.
        if (m.unreadCount == 0 && m.items.none { it.isUnread }) return
        val at = clock()
        // This maps the current items, not the snapshot, so rows appended since the snapshot are
        // marked too.
        model.update {
            it.copy(
                items = it.items.map { row -> if (row.isUnread) row.copy(readAt = at) else row },
                unreadCount = 0,
            )
        }
        viewModelScope.launch {
            when (inbox.markAllRead()) {
                // On failure, restore the badge and un-read only the rows this call marked.
                is Outcome.Failure -> model.update {
                    // The restore uses the snapshot taken before the optimistic update. The badge
                    // goes back to that count, and only rows that were unread then and still carry
                    // this call's `at` are un-read, so rows read by a later call keep their new
                    // time.
                    it.copy(unreadCount = m.unreadCount, items = it.items.map { row ->
                        if (row.id in m.items.filter { clone -> clone.isUnread }.mapTo(HashSet()) { u -> u.id } &&
                            row.readAt == at
                        ) row.copy(readAt = null) else row
                    })
                }
                is Outcome.Success -> Unit
            }
        }
    }

    private data class Model(
        val items: List<InboxNotification> = emptyList(),
        val cursor: String? = null,
        val unreadCount: Int = 0,
        val status: HomeStatus = HomeStatus.Loading,
        val filter: InboxFilter = InboxFilter.All,
        val loadingMore: Boolean = false,
        /** The waiting suggestions, once read; null until then. */
        val waiting: WaitingSuggestions? = null,
    )

    private fun ui(m: Model): InboxUiState {
        /**
         * The clock is read on each model change, so buckets and relative times move only when the
         * model emits.
         */
        val now = clock()
        val today = now.atZone(zone).toLocalDate()
        /**
         * The buckets are flattened into day-and-row pairs in the order `Inbox.group` returns.
         */
        val grouped = Inbox.group(m.items, today, zone).flatMap { (bucket, rows) ->
            rows.map { n ->
                bucket.toDay() to n.toRow(now, today, Inbox.decidable(n, isAdmin, today, m.waiting))
            }
        }
        /**
         * The filter is passed through as is; rows are not filtered here.
         */
        return InboxUiState(
            rows = grouped,
            filter = m.filter,
            unreadCount = m.unreadCount,
            status = m.status,
            hasMore = m.cursor != null,
            loadingMore = m.loadingMore,
        )
    }

    private fun InboxNotification.toRow(now: Instant, today: LocalDate, decidable: Boolean): InboxRowUi {
        val present = words(today)
        return InboxRowUi(
            id = id,
            person = present.person,
            text = present.line,
            time = inboxTime(createdAt, now, zone),
            kind = when (Inbox.kind(type)) {
                InboxKind.Suggestion -> InboxRowKind.Suggestion
                InboxKind.Plan -> InboxRowKind.Plan
                InboxKind.Family -> InboxRowKind.Family
                InboxKind.Other -> InboxRowKind.Other
            },
            unread = isUnread,
            detail = present.detail,
            // The Decide affordance is shown only for a decidable row.
            cta = if (decidable) uiText(R.string.inbox_decide) else null,
            dish = content?.picturedDish?.let { Dish(it) }?.takeIf { it.plate != null },
            // Only a row with a deep link is tappable.
            opens = Inbox.target(this) != null,
        )
    }

    private fun InboxBucket.toDay(): InboxDay = when (this) {
        InboxBucket.Today -> InboxDay.Today
        InboxBucket.Yesterday -> InboxDay.Yesterday
        InboxBucket.EarlierThisWeek -> InboxDay.EarlierThisWeek
        InboxBucket.Earlier -> InboxDay.Earlier
    }
}
