/*
 * Turns a GroceryTabState into the grocery screens. It builds list-level callbacks that write back
 * into that state, and it derives at most one overlay sheet from the add, item and build
 * sub-states. It then picks a screen from the phase. Sheet callbacks never edit a sub-state in
 * place; they assign a modified copy of it.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab

/**
 * init runs only on first composition; later recompositions return the same instance, so passing a
 * different init afterwards has no effect.
 */
@Composable
fun rememberGroceryTabState(
    init: () -> GroceryTabState = {
        GroceryTabState(list = GrocerySamples.list, phase = GroceryPhase.List)
    },
): GroceryTabState = remember { init() }

/** Default amount for a newly chosen unit. */
private fun defaultAmount(unit: String): Amount = when (unit) {
    "g" -> Amount(250.0, "g")
    else -> Amount(1.0, unit)
}

@Composable
fun GroceryTab(
    state: GroceryTabState,
    modifier: Modifier = Modifier,
) {
    val navigate = LocalTabNavigator.current

    // These callbacks are rebuilt on every recomposition. onBuildFromPlan does not compute
    // anything; it just sets build to GrocerySamples.build, which opens the build sheet.
    val actions = GroceryActions(
        onViewChange = { v -> state.list = state.list.copy(view = v) },
        onBoughtChange = state::setBought,
        onOpenItem = state::openItem,
        onDismissNotice = { state.list = state.list.copy(notice = null) },
        onAddItem = state::openAdd,
        onBuildFromPlan = { state.build = GrocerySamples.build },
        onOpenReadyMeal = { navigate(MainTab.Plan) },
        onClearList = state::clearList,
    )

    // Sheets to overlay; only one is shown at a time.
    val addSheet = state.add?.let { a ->
        GrocerySheet.Add(
            state = a,
            actions = AddItemActions(
                onDismiss = { state.add = null },
                onQueryChange = state::typeQuery,
                onPick = state::pickSuggestion,
                onLess = { state.add = a.copy(amount = a.amount.minus()) },
                onMore = { state.add = a.copy(amount = a.amount.plus()) },
                onUnit = { u -> state.add = a.copy(amount = defaultAmount(u)) },
                onAisle = { aisle -> state.add = a.copy(aisle = aisle) },
                onAdd = state::addItem,
            ),
        )
    }
    // Add wins over item: while the add sheet is open, state.item is kept but hidden and reappears
    // once add is cleared.
    val itemSheet = state.item?.takeIf { addSheet == null }?.let { d ->
        GrocerySheet.Item(
            state = d,
            actions = ItemSheetActions(
                onDismiss = { state.item = null },
                onLess = { state.item = d.copy(amount = d.amount.minus()) },
                onMore = { state.item = d.copy(amount = d.amount.plus()) },
                onUnit = { u -> state.item = d.copy(amount = defaultAmount(u)) },
                onAlwaysHave = { v -> state.item = d.copy(alwaysHave = v) },
                onRemove = state::removeItem,
                onBoughtToggle = state::toggleItemBought,
                onSave = state::saveItem,
            ),
        )
    }
    // onDay replaces only the entry at index; with index 2 and selected true, only days[2]
    // changes.
    val buildSheet = state.build?.takeIf { addSheet == null && itemSheet == null }?.let { b ->
        GrocerySheet.Build(
            state = b,
            actions = BuildSheetActions(
                onDismiss = { state.build = null },
                onDay = { index, selected ->
                    state.build = b.copy(days = b.days.mapIndexed { i, d ->
                        if (i == index) d.copy(selected = selected) else d
                    })
                },
                onSkipAlwaysHave = { v -> state.build = b.copy(skipAlwaysHave = v) },
                onAdd = state::buildFromPlan,
            ),
        )
    }
    // The takeIf guards already leave at most one candidate non-null, so this picks that one or
    // null.
    val sheet: GrocerySheet? = addSheet ?: itemSheet ?: buildSheet

    when (state.phase) {
        GroceryPhase.List -> GroceryListScreen(
            state = state.list,
            modifier = modifier,
            actions = actions,
            sheet = sheet,
        )
        // Done gets no sheet, so any sheet state left set is not shown in this phase.
        GroceryPhase.Done -> GroceryDoneScreen(
            state = state.done,
            modifier = modifier,
            actions = actions,
        )
        // Empty shows GrocerySamples.empty rather than anything from state, yet still takes the
        // current sheet.
        GroceryPhase.Empty -> GroceryEmptyScreen(
            state = GrocerySamples.empty,
            modifier = modifier,
            actions = actions,
            sheet = sheet,
        )
    }
}
