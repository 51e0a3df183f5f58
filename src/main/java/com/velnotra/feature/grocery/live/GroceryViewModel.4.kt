package com.velnotra.feature.grocery.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.GroceryWrite
import com.velnotra.domain.grocery.ReminderTime
import com.velnotra.feature.grocery.R
import com.velnotra.feature.grocery.ui.GroceryActions
import com.velnotra.feature.grocery.ui.GroceryNotice
import com.velnotra.feature.grocery.ui.GroceryPhase
import com.velnotra.feature.grocery.ui.GroceryStatus
import com.velnotra.feature.grocery.ui.GroceryUiState
import com.velnotra.feature.grocery.ui.GroceryWeekState
import com.velnotra.feature.grocery.ui.RemindSheetState
import com.velnotra.model.GroceryItem
import com.velnotra.model.meal.GroceryLineInput
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.text.uiText
import java.math.BigDecimal
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroceryViewModel(
    private val groceries: Groceries,
    private val meId: String,
    private val zone: ZoneId,
    private val clock: () -> Instant,
    private val mapper: GroceryUiMapper,
) : ViewModel() {

    internal val model = MutableStateFlow(Model())

    /**
     * Cleared on dismiss and replaced by each new notice, so a retry only runs for the notice on
     * screen.
     */
    private var noticeRetry: (() -> Unit)? = null

    internal fun dismissNotice() {
        noticeRetry = null
        model.update { it.copy(notice = null) }
    }

    private fun showNotice(n: GroceryNotice, retry: (() -> Unit)?) {
        noticeRetry = retry
        model.update { it.copy(notice = n) }
    }

    val actions: GroceryActions

    internal fun render(m: Model): GroceryScreenState {
        val weeks = m.pages
        val item = m.item
        // The item sheet opens only while its line still exists in the list.
        val line = if (item != null) m.list?.lines?.firstOrNull { it.id == item.lineId } else null
        // A shown week missing from the pages gives -1, which starts on the first page.
        return GroceryScreenState(
            pages = weeks.map { w -> page(m, w) },
            initialPage = weeks.indexOf(m.week).coerceAtLeast(0),
            add = m.add,
            item = if (line != null && item != null) mapper.itemSheet(
                line,
                item.amount,
                item.alwaysHave,
                m.today,
                item.saving,
                item.error
            ) else null,
            build = m.build?.let { b ->
                mapper.build(
                    b.days,
                    b.from,
                    b.selected,
                    b.skip,
                    m.staples,
                    b.busy,
                    b.error
                )
            },
            remind = m.remind?.let { rm -> remindSheet(m, rm) },
        )
    }

    private fun remindSheet(m: Model, r: Remind): RemindSheetState? {
        val list = m.list ?: return null
        // No sheet when the line is gone from the list.
        val line = list.lines.firstOrNull { it.id == r.lineId } ?: return null
        val now = clock()

        // Household members by first name; with none known, only me.
        val sorted = m.members.sortedBy { it.displayName }
        val fromMembers = sorted.map { mm ->
            RemindSheetState.Person(
                id = mm.userId,
                name = mm.displayName.substringBefore(' '),
                photoUrl = mm.photoUrl,
                isMe = mm.isMe,
            )
        }

        // The fallback person has an empty name.
        val people = fromMembers.ifEmpty { listOf(RemindSheetState.Person(id = meId, name = "", photoUrl = null, isMe = true)) }
        // time is an index into times.
        val reason = ReminderTime.reason(line, r.times[r.time], zone)
        val fx = reason?.let { text(it) }
        return RemindSheetState(
            name = line.name,
            why = fx,
            times = r.times.map { reminderWhen(it, now, zone).alone },
            time = r.time,
            people = people,
            who = r.who,
            set = r.lineId in m.reminderAt,
            setBy = m.family.firstOrNull { f -> f.itemId == r.lineId }?.createdBy
                ?.takeIf { it.id != meId }?.displayName?.substringBefore(' '),
        )
    }

    // ── week pages ──────────────────────────────────────────────────────────

    private fun page(m: Model, wk: LocalDate): GroceryWeekState {
        val st = m.weeks[wk]
        val list = st?.list
        // The notice shows only on the week being viewed.
        val hereNotice = if (wk == m.week) m.notice else null
        // A stored error wins over the loaded flag.
        val status = st?.error ?: if (st?.loaded == true) GroceryStatus.Ready else GroceryStatus.Loading
        val past = wk < m.thisWeek
        // A week still in use with anything unchecked opens on the list; otherwise on
        // the done page, unless the list was asked for on the shown week.
        val spent = list != null && !list.active
        // Order matters: an empty list wins, then any unchecked line on a list still in use, then
        // a list asked for on the shown week.
        val phase = when {
            list == null || list.lines.isEmpty() -> GroceryPhase.Empty
            !spent && list.lines.any { !it.checked } -> GroceryPhase.List
            wk == m.week && m.showList -> GroceryPhase.List
            else -> GroceryPhase.Done
        }
        // Whole weeks from this week: 0 is this week, 1 the next, negative numbers are past weeks.
        val rel = ChronoUnit.WEEKS.between(m.thisWeek, wk).toInt()
        return GroceryWeekState(
            key = wk.toString(),
            name = mapper.weekName(rel),
            dates = mapper.weekDates(wk),
            title = mapper.weekTitle(rel, wk),
            phase = phase,
            list = if (list != null && phase == GroceryPhase.List) {
                val ui = mapper.list(list, m.today, m.view, hereNotice)
                    .copy(clearable = spent)
                // A spent week shows no reminder marks.
                if (spent) ui else withReminders(ui, list, m.reminderAt)
            } else null,
            done = if (list != null && phase == GroceryPhase.Done) {
                mapper.done(list, m.today, m.staples.size, hereNotice, current = rel == 0)
            } else null,
            empty = mapper.empty(m.staples, status, if (list == null) hereNotice else null, rel),
            shopAnyTime = !past && !spent,
        )
    }

    private fun setAmount(id: String, value: Double, unit: String?) {
        val m = model.value
        val wk = m.week
        // Only an active list of the shown week can be edited; otherwise nothing happens.
        val list = m.list?.takeIf { it.active } ?: return
        val line = list.lines.firstOrNull { it.id == id } ?: return
        // Gives the line's text form without trailing zeros, so 2.50 becomes "2.5" and 3.0 becomes
        // "3"; the same text fills both the amount and the usual amount.
        val amount = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
        // An unchanged amount and unit makes no write; the number is compared after parsing, so a
        // stored "2.0" matches a value of 2.0.
        if (line.quantity?.toDoubleOrNull() == value && line.unit == unit) return
        // The new amount shows at once, before the write returns.
        setLine(wk, id) { it.copy(quantity = amount, unit = unit, usualQuantity = amount, usualUnit = unit) }
        viewModelScope.launch {
            val write = groceries.update(list, line, GroceryLineInput(quantity = value, unit = unit))
            // A failed write puts the old amount back.
            if (write is GroceryWrite.Failed) {
                // Restores the values captured before the change, not whatever the line holds now.
                setLine(wk, id) {
                    it.copy(
                        quantity = line.quantity,
                        unit = line.unit,
                        usualQuantity = line.usualQuantity,
                        usualUnit = line.usualUnit,
                    )
                }
            }
            // The retry repeats the same change with the same value and unit.
            settle(wk, write, uiText(R.string.grocery_wasnt_changed, line.name)) { setAmount(id, value, unit) }
        }
    }

    // Marks each item with the reminder set on it, its next reminder time and why.
    private fun withReminders(ui: GroceryUiState, g: GroceryList, reminderAt: Map<String, Instant>): GroceryUiState {
        val now = clock()
        val byId = g.lines.associateBy { it.id }

        fun enrich(item: GroceryItem): GroceryItem {
            // Items with no id, or not in this list, pass through unchanged.
            val line = item.id?.let { byId[it] } ?: return item
            val at = ReminderTime.of(line, now, zone)
            val anchor = reminderAt[line.id]
            return item.copy(
                reminderAt = anchor?.let { reminderWhen(it, now, zone) },
                reminder = if (line.checked) null else reminderWhen(at, now, zone),
                reminderWhy = remindWhyText(line, at, zone),
            )
        }
        return ui.copy(aisles = ui.aisles.map { g -> g.copy(items = g.items.map { enrich(it) }) })
    }

    // Turns a line's reminder off if one is set, else on at its usual time.
    internal fun toggleReminder(id: String) {
        val list = model.value.list?.takeIf { it.active } ?: return
        val line = list.lines.firstOrNull { it.id == id } ?: return
        // Whether a reminder is set depends only on the line being in reminderAt.
        if (id in model.value.reminderAt) turnOff(list, line)
        else writeReminder(list, line, ReminderTime.of(line, clock(), zone), emptyList())
    }

}
