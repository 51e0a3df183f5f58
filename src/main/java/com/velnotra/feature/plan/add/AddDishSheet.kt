/*
 * Draws the add-dish sheet from a state object and reports every tap through the actions object.
 * Its only state of its own is which swiped row is open. The step decides the layout. In the edit
 * step it shows a name field, a delete row and Cancel and Save buttons, and stops there. Otherwise
 * it shows search, filter chips, result rows, a row for the typed name and common dishes, with one
 * Done button. The saving flag disables the footer buttons while a write runs, and AddDishScreen
 * lays the sheet over the day plan.
 */
package com.velnotra.feature.plan.add

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.FilterChipGroup
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.ListRow
import com.velnotra.designsystem.component.foundation.RowEmphasis
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.day.DayPlanScreen
import com.velnotra.feature.plan.day.DayPlanUiState
import com.velnotra.model.Dish
import com.velnotra.model.painter
import com.velnotra.model.text.resolve

/**
 * The add-dish sheet over a meal slot. The pick step searches our dishes, offers common dishes and
 * a new dish under the typed name, and ticks what goes into the slot; the edit step renames or
 * deletes one dish. Swiping a dish row reveals its edit action.
 */
@Composable
fun BoxScope.AddDishSheet(state: AddDishUiState, actions: AddDishActions, visible: Boolean = true) {
    // One revealed row at a time, shared by every dish row.
    var openRow by remember { mutableStateOf<String?>(null) }
    // Every swipeable row shares this one helper, so opening a row replaces whichever row was open
    // before.
    val swipe = EditSwipe(openRow, { openRow = it }, state, actions)
    val editing = state.step == AddDishStep.Edit
    // Resources are read here in composition so that the chips' labelFor lambda can resolve text
    // without composable calls.
    val resources = LocalContext.current.resources
    // Dismissing while editing runs the same action as Cancel rather than the pick step's dismiss.
    VelnoTraModalSheet(
        visible = visible,
        onDismiss = if (editing) actions.onCancel else actions.onDismiss,
        title = state.sheetTitle().resolve(),
        subtitle = state.sheetSubtitle().resolve(),
        imeAware = true,
        footer = {
            if (editing) {
                Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                    VelnoTraButton(stringResource(R.string.plan_add_cancel), actions.onCancel, style = ButtonStyle.Soft)
                    // weight(1f) lets Save fill whatever width Cancel leaves in the row.
                    PrimaryButton(
                        text = stringResource(R.string.plan_add_save_edit),
                        onClick = actions.onSave,
                        modifier = Modifier.weight(1f),
                        enabled = !state.saving,
                    )
                }
            } else {
                // The count covers existing dishes ticked plus new names ticked. For example, two
                // picked dishes and one typed new dish give a label for 3.
                PrimaryButton(
                    text = doneLabel(state.selected.size + state.newDishes.size).resolve(),
                    onClick = actions.onDone,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.saving,
                )
            }
        },
    ) {
        // An error shows above the content in both steps.
        state.error?.let {
            InlineNotice(title = it.resolve(), icon = VelnoTraIcons.alert, tone = NoticeTone.Neutral, modifier = Modifier.gutter())
        }
        if (editing) {
            VelnoTraTextField(
                value = state.draft.name,
                onValueChange = actions.onNameChange,
                label = stringResource(R.string.plan_add_dish_name),
                error = state.draft.nameError?.resolve(),
                modifier = Modifier.gutter(),
            )
            ListRow(
                title = stringResource(R.string.plan_add_delete_dish),
                onClick = actions.onDeleteDish,
                emphasis = RowEmphasis.Danger,
                chevron = false,
            )
            // Ends the edit step's content here, so the search, results and common dishes are
            // never drawn under the edit form.
            return@VelnoTraModalSheet
        }
        SearchField(
            value = state.query,
            onValueChange = actions.onQueryChange,
            placeholder = stringResource(R.string.plan_add_search_hint),
            modifier = Modifier.gutter(),
            onClear = actions.onClearQuery,
        )
        FilterChipGroup(
            options = state.filters,
            selected = state.selectedFilter,
            onSelect = actions.onSelectFilter,
            modifier = Modifier.gutter(),
            labelFor = { it.label.resolve(resources) },
        )
        // Placeholder rows while the first search runs.
        if (state.searching && state.shown.isEmpty()) Column(content = ComposableSingletonsAddDishSheetKt.`lambda$1680887915`)
        // The results list: search results first, then the typed-name row.
        Column {
            state.shown.forEach { option ->
                swipe.Item(option.mealId, option.dish) {
                    // A dish already in the slot shows ticked just like one picked in this
                    // session. Tapping a ticked row removes it, and tapping any other row adds it.
                    val on = option.added || option.mealId in state.selected
                    DishRow(option.dish, option.detail.resolve(), on) {
                        if (on) actions.onRemove(option.dish) else actions.onAdd(option.dish)
                    }
                }
                VelnoTraDivider()
            }
            // A typed name no dish has yet can be added as a new dish.
            state.typedDish?.let { name ->
                val on = name in state.newDishes
                // This row is not wrapped in the swipe helper, so a new dish has no edit action.
                // It toggles by name in newDishes, not by meal id.
                DishRow(Dish(name), newDishLine().resolve(), on) {
                    if (on) actions.onRemoveNew(name) else actions.onAddNew(name)
                }
            }
        }
        // The Common heading and list appear only when there is at least one common dish.
        if (state.common.isNotEmpty()) {
            Eyebrow(stringResource(R.string.plan_add_common), Modifier.gutter())
            Column {
                // Common rows always show the plus icon and always add. Ticking them happens
                // elsewhere, not through this flag.
                state.common.forEach { common ->
                    DishRow(common.dish, common.detail.resolve(), false) { actions.onAddCommon(common.dish) }
                    VelnoTraDivider()
                }
            }
        }
    }
}

/** One dish: plate, name, its line, and a tick once it is in the slot. */
@Composable
private fun DishRow(dish: Dish, line: String, on: Boolean, onClick: () -> Unit) {
    // Shared by result, new and common rows. The tick and accent tint mean the dish is on, and the
    // plus and tertiary tint mean it is not. The icon has no description because the title names
    // the dish.
    ListRow(
        title = dish.name,
        subtitle = line,
        leading = { DishPlate(painter = dish.painter(), dishName = dish.name) },
        trailing = {
            VelnoTraIcon(
                icon = if (on) VelnoTraIcons.check else VelnoTraIcons.plus,
                contentDescription = null,
                tint = if (on) VelnoTraTheme.colors.accent else VelnoTraTheme.colors.textTertiary,
            )
        },
        onClick = onClick,
        chevron = false,
    )
}

/** The day plan with the add-dish sheet over it. */
@Composable
fun AddDishScreen(day: DayPlanUiState, state: AddDishUiState, actions: AddDishActions = AddDishActions()) {
    // The sheet is passed as the day plan's overlay. AddDishSheet needs a BoxScope receiver, and
    // the overlay lambda provides it.
    DayPlanScreen(day, overlay = { AddDishSheet(state, actions) })
}
