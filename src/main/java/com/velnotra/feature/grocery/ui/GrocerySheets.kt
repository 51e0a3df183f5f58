/*
 * Draws the grocery feature's modal sheets inside a BoxScope. GrocerySheetHost picks one of four
 * private sheets (item, add, build, remind) from the GrocerySheet variant and hands it a state
 * object and an actions object. Each sheet only reads its state and reports taps and edits through
 * the action lambdas; it never changes the state itself. UsedInSheet differs: it keeps the last
 * non-null UsedIn it was given, so it can close with content still showing. usedIn builds that
 * UsedIn from GroceryUiState, and the previews render three sheets from GrocerySamples with
 * default actions.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.FilterChipGroup
import com.velnotra.designsystem.component.chip.PersonChip
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.SwitchRow
import com.velnotra.designsystem.component.foundation.ListRow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.RowEmphasis
import com.velnotra.designsystem.component.grocery.AmountStepper
import com.velnotra.designsystem.component.grocery.GroceryFieldLabel
import com.velnotra.designsystem.component.grocery.GroceryNeedRow
import com.velnotra.designsystem.component.grocery.GroceryPlanDayRow
import com.velnotra.designsystem.component.grocery.GrocerySuggestionRow
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.grocery.R
import com.velnotra.model.painter
import com.velnotra.model.text.labelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

// ---------------------------------------------------------------------------------------------
// Choose the week: picks the days whose meals go onto the list.

@Composable
private fun BoxScope.BuildSheet(
    state: BuildSheetState,
    actions: BuildSheetActions,
) {
    // Visibility is fixed to true, so the sheet shows for as long as the host composes it. Closing
    // is left to actions.onDismiss.
    VelnoTraModalSheet(
        visible = true,
        onDismiss = actions.onDismiss,
        title = stringResource(R.string.grocery_build_title),
        subtitle = stringResource(R.string.grocery_build_subtitle),
        footer = {
            val label = when {
                // The footer label is chosen in order: busy text first, then the addLabel
                // override, then the plural count. For example, busy false, addLabel null and
                // count 3 picks the plural form for 3, with 3 also passed as the format argument.
                // The button is disabled while busy, and also when there is no addLabel and count
                // is 0.
                state.busy -> stringResource(R.string.grocery_building)
                state.addLabel != null -> state.addLabel.resolve()
                else -> pluralStringResource(R.plurals.grocery_add_things, state.count, state.count)
            }
            PrimaryButton(
                text = label,
                onClick = actions.onAdd,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy && (state.addLabel != null || state.count > 0),
            )
        },
    ) {
        // The error caption appears above the week header, and only while state.error is non-null.
        state.error?.let {
            Text(
                text = it.resolve(),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.accentText,
                modifier = Modifier.gutter(),
            )
        }
        // weight(1f) gives the range text all the leftover width, which pushes the two 32dp
        // previous and next week buttons to the row's end.
        Row(modifier = Modifier.gutter(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = state.range.resolve(),
                style = VelnoTraTheme.typography.label,
                color = VelnoTraTheme.colors.textPrimary,
                modifier = Modifier.weight(1f),
            )
            RoundIconButton(
                icon = VelnoTraIcons.chevronLeft,
                contentDescription = stringResource(R.string.grocery_previous_week),
                onClick = actions.onPreviousWeek,
                size = 32.dp,
                style = RoundButtonStyle.Soft,
            )
            RoundIconButton(
                icon = VelnoTraIcons.chevron,
                contentDescription = stringResource(R.string.grocery_next_week),
                onClick = actions.onNextWeek,
                size = 32.dp,
                style = RoundButtonStyle.Soft,
            )
        }
        Column {
            VelnoTraDivider()
            // A divider goes above the first day and one between each pair of days. The closing
            // divider is below the loop. The row's position is passed to actions.onDay, so the
            // index refers to the same entry in state.days.
            state.days.forEachIndexed { index, day ->
                if (index > 0) VelnoTraDivider()
                GroceryPlanDayRow(
                    weekday = day.weekday.resolve(),
                    date = day.date,
                    meals = day.meals.resolve(),
                    dishes = day.dishes.resolve(),
                    selected = day.selected,
                    onSelectedChange = { selected -> actions.onDay(index, selected) },
                )
            }
            VelnoTraDivider()
            // The caption comes from state.alwaysHaveLine. Toggling the switch only reports the
            // new value through onSkipAlwaysHave; the checked state follows state.skipAlwaysHave.
            SwitchRow(
                title = stringResource(R.string.grocery_skip_always_have),
                caption = state.alwaysHaveLine.resolve(),
                checked = state.skipAlwaysHave,
                onCheckedChange = actions.onSkipAlwaysHave,
                modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
            )
            VelnoTraDivider()
        }
    }
}

/**
 * The item's name and the meals whose rows name it, one per dish and eyebrow, or null when there is
 * no item for [key].
 */
fun GroceryUiState.usedIn(key: String): UsedIn? {
    // The result is null when item(key) is null or its name is null.
    val name = item(key)?.name ?: return null
    // A meal is kept when any of its rows has a name equal to key itself, not the item's name.
    // distinctBy then keeps only the first meal for each dish name and eyebrow pair, in list
    // order. For example, two meals for the same dish with the same eyebrow become one entry, but
    // the same dish with different eyebrows stays as two.
    val meals = meals.mapNotNull { meal ->
        meal.takeIf { card -> card.rows.any { it.name == key } }
    }.distinctBy { it.dish.name to it.eyebrow }
    return UsedIn(name, meals)
}

/**
 * Lists the meals an item is used in. The last shown [usedIn] is kept so the sheet still has
 * content while it closes after [usedIn] turns null.
 */
@Composable
fun BoxScope.UsedInSheet(
    usedIn: UsedIn?,
    onDismiss: () -> Unit,
) {
    // shown is remembered across recompositions and overwritten whenever a non-null usedIn
    // arrives. When usedIn goes from A to null, visible turns false while title and rows still
    // come from A.
    var shown by remember { mutableStateOf(usedIn) }
    if (usedIn != null) shown = usedIn
    // Until the first non-null usedIn arrives there is nothing to show, so nothing is composed.
    val current = shown ?: return
    VelnoTraModalSheet(
        visible = usedIn != null,
        onDismiss = onDismiss,
        title = current.name,
        subtitle = if (current.meals.isEmpty()) {
            stringResource(R.string.grocery_used_in_none)
        } else {
            pluralStringResource(R.plurals.grocery_used_in_recipes, current.meals.size, current.meals.size)
        },
    ) {
        if (current.meals.isNotEmpty()) {
            Column {
                VelnoTraDivider()
                current.meals.forEachIndexed { index, needs ->
                    if (index > 0) VelnoTraDivider()
                    // The quantity is an empty string, so each row shows only the dish, its
                    // eyebrow and a 40dp plate.
                    GroceryNeedRow(
                        title = needs.dish.name,
                        detail = needs.eyebrow.resolve(),
                        quantity = "",
                        leading = {
                            DishPlate(painter = needs.dish.painter(), contentDescription = needs.dish.name, size = 40.dp)
                        },
                    )
                }
                VelnoTraDivider()
            }
        }
    }
}

/** Unit picker over [Amount.units], labelled with each unit's name. */
@Composable
private fun UnitChips(unit: String, onUnit: (String) -> Unit) {
    // Each unit is mapped to its resolved name from the same Amount.units list that is passed as
    // options, so every option listed has a label.
    val names = Amount.units.associateWith { Measures.unitName(it).resolve() }
    FilterChipGroup(
        options = Amount.units,
        selected = unit,
        onSelect = onUnit,
        labelFor = { names.getValue(it) },
    )
}

/** Shows the modal sheet for [sheet]. */
@Composable
fun BoxScope.GrocerySheetHost(
    sheet: GrocerySheet,
) {
    // Each GrocerySheet variant carries its own state and actions pair, which is forwarded
    // unchanged to the matching sheet.
    when (sheet) {
        is GrocerySheet.Item -> ItemSheet(sheet.state, sheet.actions)
        is GrocerySheet.Add -> AddItemSheet(sheet.state, sheet.actions)
        is GrocerySheet.Build -> BuildSheet(sheet.state, sheet.actions)
        is GrocerySheet.Remind -> RemindSheet(sheet.state, sheet.actions)
    }
}

// ---------------------------------------------------------------------------------------------
// A reminder for an item: when it goes off and who in the household gets it.

@Composable
private fun BoxScope.RemindSheet(state: RemindSheetState, actions: RemindSheetActions) {
    // The subtitle joins whichever of the set-by line and the reason are present, with a middle
    // dot between them. With neither present, ifEmpty makes the subtitle null.
    VelnoTraModalSheet(
        visible = true,
        onDismiss = actions.onDismiss,
        title = textResource(R.string.grocery_remind_title, state.name),
        subtitle = listOfNotNull(
            state.setBy?.let { textResource(R.string.grocery_remind_set_by, it) },
            state.why?.resolve(),
        ).joinToString(" \u00b7 ").ifEmpty { null },
        footer = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
            ) {
                // The turn-off button appears only when a reminder is already set. In that case
                // the primary button reads save instead of set, and it still calls actions.onSave
                // either way.
                if (state.isSet) {
                    VelnoTraButton(
                        text = stringResource(R.string.grocery_remind_off),
                        onClick = actions.onTurnOff,
                        style = ButtonStyle.Soft,
                    )
                }
                PrimaryButton(
                    text = stringResource(
                        if (state.isSet) R.string.grocery_save else R.string.grocery_remind_set,
                    ),
                    onClick = actions.onSave,
                    modifier = Modifier.weight(1f),
                    // Saving needs at least one person on the reminder.
                    enabled = state.who.isNotEmpty(),
                )
            }
        },
    ) {
        Column(
            modifier = Modifier.gutter(),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        ) {
            GroceryFieldLabel(text = stringResource(R.string.grocery_remind_when))
            // Each time is resolved once, so the chip label lookup below is a plain index into
            // this list.
            val times = state.times.map { it.resolve() }
            // The chips are keyed by position in [RemindSheetState.times].
            FilterChipGroup(
                options = times.indices.toList(),
                selected = state.time,
                onSelect = actions.onTime,
                labelFor = { times[it] },
            )
            Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
            GroceryFieldLabel(
                text = stringResource(R.string.grocery_remind_who),
                detail = stringResource(R.string.grocery_remind_who_hint),
            )
            // Each person chip is shown as selected when that person's id is in state.who. A tap
            // reports only the id through onWho, and adding or removing the id is left to the
            // action. A photo painter is created only when photoUrl is non-null. The current
            // user's chip shows the "me" label in place of their name.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip),
            ) {
                state.people.forEach { person ->
                    PersonChip(
                        if (person.isMe) stringResource(R.string.grocery_remind_me_chip) else person.name,
                        person.photoUrl?.let { rememberAsyncImagePainter(it) },
                        person.id in state.who,
                        { actions.onWho(person.id) },
                    )
                }
            }
        }
    }
}

/** Adds an item by name, with its amount, unit and aisle. */
@Composable
private fun BoxScope.AddItemSheet(state: AddItemState, actions: AddItemActions) {
    VelnoTraModalSheet(
        visible = true,
        onDismiss = actions.onDismiss,
        title = stringResource(R.string.grocery_add_title),
        subtitle = stringResource(R.string.grocery_add_subtitle),
        footer = {
            PrimaryButton(
                text = stringResource(
                    if (state.saving) R.string.grocery_adding else R.string.grocery_add_title,
                ),
                onClick = actions.onAdd,
                modifier = Modifier.fillMaxWidth(),
                enabled = state.query.isNotBlank() && !state.saving,
            )
        },
    ) {
        // Every keystroke goes out through onQueryChange, and the field shows state.query back.
        // The resolved error, if any, is shown with the field.
        VelnoTraTextField(
            value = state.query,
            onValueChange = actions.onQueryChange,
            label = stringResource(R.string.grocery_what_to_buy),
            placeholder = stringResource(R.string.grocery_what_to_buy_examples),
            error = state.error?.resolve(),
            modifier = Modifier.gutter(),
        )
        // The suggestion list appears only when there is at least one suggestion. A tap hands the
        // whole suggestion object to onPick.
        if (state.suggestions.isNotEmpty()) {
            Column {
                VelnoTraDivider()
                state.suggestions.forEachIndexed { index, suggestion ->
                    if (index > 0) VelnoTraDivider()
                    GrocerySuggestionRow(
                        name = suggestion.name,
                        detail = suggestion.detail.resolve(),
                        onClick = { actions.onPick(suggestion) },
                    )
                }
                VelnoTraDivider()
            }
        }
        Column(
            modifier = Modifier.gutter(),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        ) {
            GroceryFieldLabel(text = stringResource(R.string.grocery_how_much))
            // Decrement and increment only report through onLess and onMore. The displayed value
            // is whatever state.amount.text resolves to. When the query is blank the stepper uses
            // a generic label, otherwise the typed query.
            AmountStepper(
                value = state.amount.text.resolve(),
                onDecrement = actions.onLess,
                onIncrement = actions.onMore,
                label = if (state.query.isBlank()) stringResource(R.string.grocery_amount_in_sentence) else state.query,
            )
            UnitChips(unit = state.amount.unit, onUnit = actions.onUnit)
            GroceryFieldLabel(
                text = stringResource(R.string.grocery_aisle),
                detail = stringResource(R.string.grocery_aisle_hint),
            )
            // The aisle chips are keyed by their resolved label text. A picked label is mapped
            // back to an aisle through indexOf, which returns the first match, and a label not
            // found gives -1, so onAisle is not called. For example, with labels [A, B], picking B
            // calls onAisle(state.aisles[1]).
            val aisleNames = state.aisles.map { it.labelText.resolve() }
            FilterChipGroup(
                options = aisleNames,
                selected = state.aisle.labelText.resolve(),
                onSelect = { name -> aisleNames.indexOf(name).takeIf { it >= 0 }?.let { actions.onAisle(state.aisles[it]) } },
            )
        }
    }
}

/**
 * Previews the add sheet with sample state and the default no-argument actions.
 */
@VelnoTraScreenPreviews
@Composable private fun AddSheetPreview() = VelnoTraTheme {
    Box {
        AddItemSheet(
            state = GrocerySamples.add,
            actions = AddItemActions(),
        )
    }
}

/** One item's sheet: its amount and unit, the meals that need it, and its list settings. */
@Composable
private fun BoxScope.ItemSheet(state: ItemSheetState, actions: ItemSheetActions) {
    VelnoTraModalSheet(
        visible = true,
        onDismiss = actions.onDismiss,
        title = state.name,
        subtitle = state.subtitle.resolve(),
        footer = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
                verticalAlignment = Alignment.Top,
            ) {
                // Both branches call the same onBoughtToggle. Only the label and icon change: undo
                // back to "still to buy" when bought, otherwise the check for "in basket".
                if (state.bought) {
                    VelnoTraButton(
                        text = stringResource(R.string.grocery_still_to_buy),
                        onClick = actions.onBoughtToggle,
                        style = ButtonStyle.Soft,
                        leadingIcon = VelnoTraIcons.undo,
                    )
                } else {
                    VelnoTraButton(
                        text = stringResource(R.string.grocery_in_basket),
                        onClick = actions.onBoughtToggle,
                        style = ButtonStyle.Soft,
                        leadingIcon = VelnoTraIcons.check,
                    )
                }
                // Save shows its in-progress label and is disabled while state.saving is true, so
                // a second tap is blocked until the state changes.
                PrimaryButton(
                    text = stringResource(
                        if (state.saving) R.string.grocery_saving else R.string.grocery_save,
                    ),
                    onClick = actions.onSave,
                    modifier = Modifier.weight(1f),
                    enabled = !state.saving,
                )
            }
        },
    ) {
        state.error?.let {
            Text(
                text = it.resolve(),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.accentText,
                modifier = Modifier.gutter(),
            )
        }
        Column(
            modifier = Modifier.gutter(),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        ) {
            // The extra hint under "how much" appears only when exactly two needs are listed. With
            // one or three or more needs it is null.
            GroceryFieldLabel(
                text = stringResource(R.string.grocery_how_much),
                detail = if (state.needs.size == 2) stringResource(R.string.grocery_two_meals_hint) else null,
            )
            // The stepper label is the item name in lower case.
            AmountStepper(
                value = state.amount.text.resolve(),
                onDecrement = actions.onLess,
                onIncrement = actions.onMore,
                label = state.name.lowercase(),
            )
            UnitChips(unit = state.amount.unit, onUnit = actions.onUnit)
        }
        Column {
            // The "needed for" header and its rows appear only when there are needs. Each row
            // leads with the dish plate when need.dish is set, and with a user-plus badge
            // otherwise.
            if (state.needs.isNotEmpty()) {
                GroceryFieldLabel(
                    text = stringResource(R.string.grocery_needed_for),
                    modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.sm),
                )
                VelnoTraDivider()
                state.needs.forEachIndexed { index, need ->
                    if (index > 0) VelnoTraDivider()
                    GroceryNeedRow(
                        title = need.title,
                        detail = need.detail.resolve(),
                        quantity = need.quantity.resolve(),
                        leading = {
                            need.dish?.let { DishPlate(painter = it.painter(), contentDescription = it.name, size = 40.dp) }
                                ?: IconBadge(icon = VelnoTraIcons.userPlus)
                        },
                    )
                }
                VelnoTraDivider()
            }
            // The always-have switch and the remove row are always shown, even with no needs. The
            // remove row is accent-styled, has no chevron and calls onRemove.
            SwitchRow(
                title = stringResource(R.string.grocery_always_have_this),
                caption = stringResource(R.string.grocery_always_have_this_detail),
                checked = state.alwaysHave,
                onCheckedChange = actions.onAlwaysHave,
                modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
            )
            VelnoTraDivider()
            ListRow(
                title = stringResource(R.string.grocery_take_off),
                leading = { IconBadge(icon = VelnoTraIcons.trash) },
                onClick = actions.onRemove,
                emphasis = RowEmphasis.Accent,
                chevron = false,
                modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
            )
            VelnoTraDivider()
        }
    }
}

/**
 * Previews the item sheet with the paneer sample state and default actions.
 */
@VelnoTraScreenPreviews
@Composable private fun ItemSheetPreview() = VelnoTraTheme {
    Box {
        ItemSheet(
            state = GrocerySamples.paneer,
            actions = ItemSheetActions(),
        )
    }
}

/**
 * Previews the build sheet with the sample week state and default actions.
 */
@VelnoTraScreenPreviews
@Composable private fun BuildSheetPreview() = VelnoTraTheme {
    Box {
        BuildSheet(
            state = GrocerySamples.build,
            actions = BuildSheetActions(),
        )
    }
}
