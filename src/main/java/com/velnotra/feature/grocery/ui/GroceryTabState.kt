/*
 * Keeps the grocery tab's Compose-observable state: the aisle list, the current phase, the
 * finished-list summary and three optional sheets. Every item edit goes through mapItems, which
 * assigns a freshly copied list so observers see one new value per edit. Sheet actions read their
 * open sheet, return early if it is closed, and close it by setting it to null. Phase moves to
 * Done when nothing is left to buy, to Empty when no items remain, and to List after adding or
 * rebuilding.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.velnotra.feature.grocery.R
import com.velnotra.model.GroceryItem
import com.velnotra.model.meal.Aisle
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/**
 * Grocery tab state.
 *
 * Holds the list, the current [phase], the finished-day summary and the open sheets.
 * Ticking the last item switches [phase] to [GroceryPhase.Done].
 */
class GroceryTabState(
    list: GroceryUiState,
    phase: GroceryPhase,
    done: GroceryDoneState = GrocerySamples.done,
    add: AddItemState? = null,
    item: ItemSheetState? = null,
    build: BuildSheetState? = null,
) {
    var list by mutableStateOf(list)
    var phase by mutableStateOf(phase)
    var done by mutableStateOf(done)

    // Open sheets; null while closed.
    var add: AddItemState? by mutableStateOf(add)
    var item: ItemSheetState? by mutableStateOf(item)
    var build: BuildSheetState? by mutableStateOf(build)

    // ── Plumbing ──────────────────────────────────────────────────────────────

    /** Rebuild every aisle's item list in one pass. */
    private fun mapItems(transform: (aisle: String, items: List<GroceryItem>) -> List<GroceryItem>) {
        // The transform receives each aisle's key, not its display name, and a new list is
        // assigned even when no item changes.
        list = list.copy(aisles = list.aisles.map { it.copy(items = transform(it.key, it.items)) })
    }

    private fun updateItem(name: String, transform: (GroceryItem) -> GroceryItem) {
        // Applies to every item with this exact name in any aisle; an unknown name changes
        // nothing.
        mapItems { _, items -> items.map { if (it.name == name) transform(it) else it } }
    }

    // ── Items ─────────────────────────────────────────────────────────────────

    /**
     * Mark an item bought / put back. Ticking the last item finishes the list.
     */
    fun setBought(name: String, bought: Boolean) {
        updateItem(name) { it.copy(bought = bought) }
        // The total check keeps an empty list from counting as finished. With 5 items and none
        // left, the summary is filled and phase becomes Done. Unticking an item later does not
        // move phase back.
        if (list.total > 0 && list.left == 0) {
            done = done.copy(
                total = list.total,
                detail = "Finished just now \u00b7 you ticked the last one".rawText(),
                aisles = list.aisles.filter { it.items.isNotEmpty() }.map { it.name to it.items.size },
            )
            phase = GroceryPhase.Done
        }
    }

    fun openItem(name: String) {
        // An unknown name leaves the sheet closed.
        val item = list.item(name) ?: return
        // The aisle holding the item; throws if no aisle has it.
        val aisleName = list.aisles.first { aisle -> aisle.items.any { it.name == name } }.name
        // Paneer takes its fixed needs from the samples. Any other item lists each meal with a row
        // of that name.
        val needs = when (name) {
            GrocerySamples.paneer.name -> GrocerySamples.paneer.needs
            else -> {
                val sources = list.meals.filter { meal -> meal.rows.any { it.name == name } }
                // The quantity is shown only when exactly one meal needs the item; with two meals,
                // both needs get a blank quantity.
                sources.map { source ->
                    ItemSheetState.Need(
                        title = source.dish.name,
                        detail = source.eyebrow,
                        quantity = (if (sources.size == 1) item.quantity else "").rawText(),
                        dish = source.dish,
                    )
                }
            }
        }
        this.item = ItemSheetState(
            name = name,
            subtitle = (if (item.bought) R.string.grocery_item_in_basket
            else R.string.grocery_item_still_to_buy).uiText(aisleName),
            amount = Amount.parse(item.quantity),
            needs = needs,
            alwaysHave = item.alwaysHave,
            bought = item.bought,
        )
    }

    fun saveItem() {
        val sheet = item ?: return
        // Writes back only the amount label and alwaysHave; bought is changed through
        // toggleItemBought.
        updateItem(sheet.name) { it.copy(quantity = sheet.amount.label, alwaysHave = sheet.alwaysHave) }
        item = null
    }

    fun toggleItemBought() {
        val sheet = item ?: return
        // The sheet is closed first, and setBought may then switch phase to Done.
        item = null
        setBought(sheet.name, !sheet.bought)
    }

    fun removeItem() {
        val sheet = item ?: return
        mapItems { _, items -> items.filterNot { it.name == sheet.name } }
        item = null
        // Removing the last item empties the list.
        if (list.total == 0) phase = GroceryPhase.Empty
    }

    // ── Add ───────────────────────────────────────────────────────────────────

    fun openAdd() {
        add = AddItemState()
    }

    fun typeQuery(query: String) {
        // Hides a suggestion that equals the trimmed query, ignoring case, so typing "milk " hides
        // "Milk".
        add = add?.copy(query = query, suggestions = GrocerySamples.suggestionsFor(query).filterNot { it.name.equals(query.trim(), ignoreCase = true) })
    }

    fun pickSuggestion(s: AddItemState.Suggestion) {
        add = add?.copy(query = s.name, suggestions = emptyList(), aisle = s.aisle)
    }

    fun addItem() {
        val sheet = add ?: return
        // Turns "oat milk" into "Oat milk". A blank query returns early and leaves the sheet open.
        val name = sheet.query.trim().replaceFirstChar { it.uppercase() }
        if (name.isEmpty()) return
        // Items of no particular aisle go to the "by-hand" aisle.
        val aisleKey = if (sheet.aisle == Aisle.Other) "by-hand" else sheet.aisle.name
        val new = GroceryItem(name, "Added by you, just now".rawText(), sheet.amount.label)
        // New items go above the first bought item.
        mapItems { aisle, items ->
            if (aisle != aisleKey) return@mapItems items
            // With items [a, b(bought), c], firstBought is 1, giving [a, new, b, c]. With nothing
            // bought, the item goes last. If no aisle has this key, nothing is added, but the
            // sheet still closes.
            val firstBought = items.indexOfFirst { it.bought }.takeIf { it >= 0 } ?: items.size
            items.take(firstBought) + new + items.drop(firstBought)
        }
        add = null
        phase = GroceryPhase.List
    }

    // ── Whole-list actions ────────────────────────────────────────────────────

    fun clearList() {
        mapItems { _, _ -> emptyList() }
        // Also drops any notice, so an empty list shows none.
        list = list.copy(notice = null)
        phase = GroceryPhase.Empty
    }

    fun buildFromPlan() {
        // Replaces the whole list with the sample list, discarding any edits.
        list = GrocerySamples.freshList
        build = null
        phase = GroceryPhase.List
    }
}
