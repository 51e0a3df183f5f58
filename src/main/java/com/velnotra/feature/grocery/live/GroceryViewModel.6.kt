package com.velnotra.feature.grocery.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.FamilyRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.GroceryReminders
import com.velnotra.domain.grocery.GroceryWrite
import com.velnotra.feature.grocery.R
import com.velnotra.feature.grocery.ui.GroceryNotice
import com.velnotra.feature.grocery.ui.ItemSheetActions
import com.velnotra.feature.grocery.ui.RemindSheetActions
import com.velnotra.model.meal.GroceryLine
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import java.time.LocalDate
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroceryViewModel(
    private val groceries: Groceries,
    private val family: FamilyRepository,
    private val reminders: GroceryReminders,
    private val mapper: GroceryUiMapper,
) : ViewModel() {
    internal val model = MutableStateFlow(Model())

    lateinit var remindActions: RemindSheetActions
        private set

    lateinit var notifyNeeded: Flow<Unit>
        private set

    /**
     * Conflated, so trySend never suspends, and repeated taps before the screen collects fold into
     * one settings request.
     */
    private val toSettings = Channel<Unit>(Channel.CONFLATED)

    val openNotificationSettings: Flow<Unit> = toSettings.receiveAsFlow()

    lateinit var itemActions: ItemSheetActions
        private set

    // Reminders are off at the phone level: offer a shortcut to the system notification settings.
    fun notificationsOff() {
        showNotice(
            GroceryNotice(
                uiText(R.string.grocery_reminder_phone_off_title),
                uiText(R.string.grocery_reminder_phone_off_body),
                uiText(R.string.grocery_reminder_phone_off_turn_on),
                true,
            ),
        ) { toSettings.trySend(Unit) }
    }

    // Removes the line (and its family reminders) right away; the list is put back if the write fails.
    internal fun deleteItem(id: String) {
        // Edits are allowed only on an active list. Otherwise the call does nothing.
        if (model.value.list?.active != true) return
        // Capture the week before launching so a late result is applied to the week that was
        // edited, even if another week is shown by then.
        val wk = model.value.week
        val list = model.value.list ?: return
        val line = list.lines.firstOrNull { it.id == id } ?: return
        reminders.cancel(id)
        model.update { m ->
            m.withList(wk, list.copy(lines = list.lines.filterNot { it.id == id }))
                .copy(family = m.family.filterNot { it.itemId == id })
        }
        viewModelScope.launch {
            // A stale result on delete only adopts the fresh list. Unlike other writes, it shows
            // no "changed" notice.
            when (val write = groceries.remove(list, line)) {
                is GroceryWrite.Stale -> model.update { it.withList(wk, write.fresh) }
                is GroceryWrite.Failed -> {
                    // Put back the whole list as it was before the removal. Family entries dropped
                    // above are not put back here.
                    model.update { it.withList(wk, list) }
                    settle(wk, write, uiText(R.string.grocery_wasnt_taken_off, line.name)) { deleteItem(id) }
                }
                else -> settle(wk, write, uiText(R.string.grocery_wasnt_taken_off, line.name)) { deleteItem(id) }
            }
        }
    }

    // Applies a write result to the state; true only when the write went through as asked.
    private fun settle(wk: LocalDate, w: GroceryWrite, failedTitle: UiText, retry: () -> Unit): Boolean = when (w) {
        is GroceryWrite.Done -> {
            model.update { it.withList(wk, w.list) }
            true
        }
        is GroceryWrite.Finished -> {
            // A finished shop also leaves shopping mode and closes any open item sheet.
            model.update { it.withList(wk, w.fresh).copy(shopping = false, item = null) }
            showNotice(
                GroceryNotice(
                    uiText(R.string.grocery_shop_finished_title),
                    uiText(R.string.grocery_shop_finished_body),
                ),
                null,
            )
            false
        }
        is GroceryWrite.Stale -> {
            model.update { it.withList(wk, w.fresh).copy(item = null) }
            showNotice(
                GroceryNotice(
                    uiText(R.string.grocery_changed_title),
                    uiText(R.string.grocery_changed_body),
                ),
                null,
            )
            false
        }
        is GroceryWrite.Failed -> {
            val message = ErrorCopy.describe(w.error)
            showNotice(
                GroceryNotice(
                    failedTitle,
                    message.body,
                    uiText(R.string.grocery_try_again).takeIf { message.retryable },
                ),
                retry,
            )
            false
        }
    }

    // Replaces one line of the given week's list, if that week has a list loaded.
    private fun setLine(wk: LocalDate, id: String, f: (GroceryLine) -> GroceryLine) {
        model.update { m ->
            val list = m.weeks[wk]?.list ?: return@update m
            m.withList(wk, list.copy(lines = list.lines.map { if (it.id == id) f(it) else it }))
        }
    }

    // Ticks or unticks a line right away; the old tick is restored if the write fails.
    internal fun setChecked(id: String, on: Boolean) {
        val value = model.value
        val wk = value.week
        // Inactive or missing lists ignore ticks.
        val list = value.list?.takeIf { it.active } ?: return
        val line = list.lines.firstOrNull { it.id == id } ?: return
        setLine(wk, id) { it.copy(checked = on) }
        // Ticking cancels the line's reminders and family entries at once. Unticking leaves them
        // as they are.
        if (on) {
            reminders.cancel(id)
            model.update { m -> m.copy(family = m.family.filterNot { it.itemId == id }) }
        }
        viewModelScope.launch {
            val write = groceries.check(list, line, on)
            // Only a failed write rolls the tick back. A stale or finished result replaces the
            // list inside settle instead.
            if (write is GroceryWrite.Failed) {
                setLine(wk, id) { it.copy(checked = line.checked) }
            }
            settle(
                wk,
                write,
                uiText(if (on) R.string.grocery_wasnt_ticked else R.string.grocery_wasnt_unticked, line.name),
            ) { setChecked(id, on) }
        }
    }

    internal fun openItem(id: String) {
        // Opens the sheet only for a line on an active list, starting from its current amount and
        // staple flag.
        val line = model.value.list?.takeIf { it.active }?.lines?.firstOrNull { it.id == id } ?: return
        model.update { it.copy(item = ItemEdit(id, mapper.amountOf(line), false, line.isStaple)) }
    }

    private fun editItem(f: (ItemEdit) -> ItemEdit) {
        model.update { it.copy(item = it.item?.let(f)) }
    }

    // The list and the line that the open item sheet is editing, or null when either is gone.
    private fun currentItem(): Pair<GroceryList, GroceryLine>? {
        val value = model.value
        val list = value.list ?: return null
        val line = list.lines.firstOrNull { it.id == value.item?.lineId } ?: return null
        return list to line
    }
}
