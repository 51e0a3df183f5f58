package com.velnotra.feature.grocery.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.GroceryReminders
import com.velnotra.domain.grocery.GroceryWrite
import com.velnotra.feature.grocery.R
import com.velnotra.feature.grocery.ui.AddItemActions
import com.velnotra.feature.grocery.ui.AddItemState
import com.velnotra.model.meal.GroceryLineInput
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.uiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroceryViewModel(
    private val groceries: Groceries,
    private val reminders: GroceryReminders,
) : ViewModel() {

    internal val model = MutableStateFlow(Model())

    val state: StateFlow<GroceryScreenState>

    val addActions: AddItemActions

    /** Save the edited amount, unit and always-have flag of the open item. */
    internal fun saveItem() {
        val (list, line) = currentItem() ?: return
        val current = model.value.item ?: return
        // A save already in flight ignores repeat taps, so only one update runs per edit.
        if (current.saving) return
        // Only changed fields go into the slice. An untouched amount sends neither amount nor
        // unit, "pcs" is sent as no unit, and the flag is sent only when it differs from the line.
        val slice = GroceryLineInput(
            amount = current.amount.value?.toDouble().takeIf { current.amountTouched },
            unit = current.amount.unit.takeIf { current.amountTouched && it != "pcs" },
            isStaple = current.alwaysHave.takeIf { it != line.isStaple },
        )
        // Nothing changed, so the editor closes without a write.
        if (slice == GroceryLineInput()) {
            model.update { it.copy(item = null) }
            return
        }
        editItem { it.copy(saving = true, error = null) }
        // The week is captured before launching so the result lands on the week that was on
        // screen, even if the user moves on.
        val viewed = model.value.week
        viewModelScope.launch {
            val write = groceries.update(list, line, slice)
            val failedTitle = uiText(R.string.grocery_wasnt_saved, line.name)
            if (!settle(viewed, write, failedTitle) { saveItem() }) {
                // A failed write keeps the editor open with saving cleared and the error shown
                // inline.
                if (write is GroceryWrite.Failed) {
                    editItem { it.copy(saving = false, error = ErrorCopy.describe(write.error).body) }
                    dismissNotice()
                }
                return@launch
            }
            model.update { it.copy(item = null) }
            // A changed always-have flag reloads the staples.
            if (slice.isStaple != null) (groceries.staples() as? Outcome.Success)?.value?.let { next ->
                model.update { it.copy(staples = next) }
            }
        }
    }

    /** Take the item under edit off the list. */
    internal fun removeItem() {
        val (list, line) = currentItem() ?: return
        // The editor closes before the write finishes.
        model.update { it.copy(item = null) }
        // Off the list means no reminder for it either.
        reminders.cancel(line.id)
        val viewed = model.value.week
        viewModelScope.launch {
            val write = groceries.remove(list, line)
            // A stale write carries the fresh list: show it.
            if (write is GroceryWrite.Stale) model.update { it.withList(viewed, write.fresh) }
            else settle(viewed, write, uiText(R.string.grocery_wasnt_taken_off, line.name)) { removeItem() }
        }
    }

    /** Update the open add sheet, if it is open. */
    private fun editAdd(f: (AddItemState) -> AddItemState) =
        model.update { m -> m.copy(add = m.add?.let(f)) }

    /**
     * Put the typed item on the active list, building a list first when none is
     * active.
     */
    internal fun addItem() {
        val state = model.value.add ?: return
        val name = state.query.trim()
        if (state.saving) return
        if (name.isEmpty()) { editAdd { it.copy(error = uiText(R.string.grocery_add_empty)) }; return }
        // Names longer than 120 characters are rejected before any write.
        if (name.length > 120) { editAdd { it.copy(error = uiText(R.string.grocery_add_too_long)) }; return }
        val item = GroceryLineInput(
            name = name.replaceFirstChar { it.uppercase() },
            amount = state.amount.value,
            unit = state.amount.unit.takeIf { it != "pcs" },
            aisle = state.aisle,
        )
        editAdd { it.copy(saving = true, error = null) }
        val viewed = model.value.week
        viewModelScope.launch {
            // The built list never starts before the viewed week.
            val today = maxOf(model.value.today, viewed)
            // Only an active list takes new items; otherwise a fresh one is built first.
            var list = model.value.list.takeIf { it?.active == true }
            if (list == null) {
                when (val built = groceries.build(today, today, true)) {
                    is Outcome.Success -> { list = built.value; model.update { it.withList(viewed, built.value) } }
                    is Outcome.Failure -> { editAdd { it.copy(saving = false, error = ErrorCopy.describe(built.error).body) }; return@launch }
                }
            }
            when (val write = groceries.add(list, item)) {
                is GroceryWrite.Failed -> editAdd { it.copy(
                    saving = false,
                    error = if (write.error == DataError.Offline) uiText(R.string.grocery_add_offline)
                        else ErrorCopy.describe(write.error).body,
                ) }
                else -> {
                    // No retry is offered here, and the sheet closes whatever settle returns.
                    settle(viewed, write, uiText(R.string.grocery_wasnt_added)) {}
                    model.update { it.copy(added = true, add = null) }
                }
            }
        }
    }

    /** Update the open build sheet, if it is open. */
    internal fun editBuild(f: (Build) -> Build) =
        model.update { m -> m.copy(build = m.build?.let(f)) }
}
