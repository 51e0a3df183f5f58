package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.WriteSheet
import com.velnotra.model.text.textResource
import androidx.compose.ui.text.input.KeyboardType
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

// Bottom sheet for editing an ingredient, a step or the recipe's times and servings.
@Composable
private fun WriteSheets(scope: BoxScope, sheet: WriteSheet?, actions: WriteRecipeActions) {
    // Keep the last shown sheet so it stays composed after sheet becomes null.
    var shown by remember { mutableStateOf(sheet) }
    // shown changes only when a new sheet arrives and is never cleared back to null, so s is null
    // only before any sheet has been shown.
    if (sheet != null) shown = sheet
    val s = shown ?: return

    // The step title passes index + 1, so the step at index 0 is shown as number 1.
    val title = when (s) {
        is WriteSheet.Ingredient -> if (s.index < 0) stringResource(R.string.recipes_editor_add_ingredient) else stringResource(R.string.recipes_editor_ingredient)
        is WriteSheet.Step -> if (s.index < 0) stringResource(R.string.recipes_edit_add_step) else stringResource(R.string.recipes_step_number, s.index + 1)
        is WriteSheet.Time -> stringResource(R.string.recipes_write_time_title)
    }
    // A negative index marks a new item. Remove shows only for an ingredient or step that already
    // exists, and never for the time sheet.
    val isEdit = (s as? WriteSheet.Ingredient)?.index?.let { it >= 0 } == true || (s as? WriteSheet.Step)?.index?.let { it >= 0 } == true

    // The sheet opens or closes on the live sheet value, but its content comes from s, so the last
    // sheet's content stays drawn while it closes.
    scope.VelnoTraModalSheet(
        open = sheet != null,
        onClose = actions.onSheetClose,
        title = title,
        caption = (s as? WriteSheet.Ingredient)?.said?.let { textResource(R.string.recipes_write_you_said, it) },
        footer = {
            Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.Top) {
                if (isEdit) {
                    VelnoTraButton(stringResource(R.string.recipes_edit_remove), onClick = actions.onSheetRemove, variant = ButtonStyle.Danger)
                }
                VelnoTraButton(stringResource(R.string.recipes_edit_done), onClick = actions.onSheetDone, modifier = Modifier.weight(1f))
            }
        },
        skipPartiallyExpanded = true,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            when (s) {
                is WriteSheet.Ingredient -> {
                    Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.Top) {
                        // Each edit sends a copy of s with one field replaced. The caller holds
                        // the state and feeds it back as sheet.
                        VelnoTraTextField(value = s.amount, onValueChange = { actions.onSheetChange(s.copy(amount = it)) }, label = stringResource(R.string.recipes_check_amount), placeholder = "e.g. 1/2", keyboardType = KeyboardType.Decimal, modifier = Modifier.weight(1f))
                        VelnoTraTextField(value = s.unit, onValueChange = { actions.onSheetChange(s.copy(unit = it)) }, label = stringResource(R.string.recipes_check_unit), placeholder = "tsp", modifier = Modifier.weight(1f))
                    }
                    VelnoTraTextField(value = s.name, onValueChange = { actions.onSheetChange(s.copy(name = it)) }, label = stringResource(R.string.recipes_check_name))
                    Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.Top) {
                        // These buttons clear the amount and unit and pass the current name to
                        // suffix with the phrase.
                        VelnoTraButton("To taste", onClick = { actions.onSheetChange(s.copy(amount = "", unit = "", name = suffix(s.name, "to taste"))) }, variant = ButtonStyle.Soft, size = ButtonSize.Compact)
                        VelnoTraButton("As needed", onClick = { actions.onSheetChange(s.copy(amount = "", unit = "", name = suffix(s.name, "as needed"))) }, variant = ButtonStyle.Soft, size = ButtonSize.Compact)
                    }
                }
                is WriteSheet.Step -> {
                    VelnoTraTextField(value = s.text, onValueChange = { actions.onSheetChange(s.copy(text = it)) }, label = stringResource(R.string.recipes_check_step), singleLine = false, minLines = 3)
                    // Moving applies only to a step already in the list. -1 moves it up and 1
                    // moves it down.
                    if (s.index >= 0) {
                        Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.Top) {
                            VelnoTraButton(stringResource(R.string.recipes_write_move_up), onClick = { actions.onMoveStep(-1) }, variant = ButtonStyle.Soft, size = ButtonSize.Compact)
                            VelnoTraButton(stringResource(R.string.recipes_write_move_down), onClick = { actions.onMoveStep(1) }, variant = ButtonStyle.Soft, size = ButtonSize.Compact)
                        }
                    }
                }
                is WriteSheet.Time -> {
                    Minutes(stringResource(R.string.recipes_write_prep), s.prep) { actions.onSheetChange(s.copy(prep = it)) }
                    Minutes(stringResource(R.string.recipes_write_cook), s.cook) { actions.onSheetChange(s.copy(cook = it)) }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.recipes_write_serves_label), modifier = Modifier.weight(1f), style = VelnoTraTheme.typography.captionStrong, color = VelnoTraTheme.colors.textPrimary)
                        // With no serving count yet, minus starts from 2, so the first tap gives
                        // 1. The floor is 1, so 1 stays 1 and 5 becomes 4.
                        RoundIconButton(VelnoTraIcons.minus, stringResource(R.string.recipes_write_fewer), { actions.onSheetChange(s.copy(serves = ((s.serves ?: 2) - 1).coerceAtLeast(1))) }, style = RoundButtonStyle.Soft)
                        Text(s.serves?.toString() ?: "–", style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary, textAlign = TextAlign.Center, modifier = Modifier.width(44.dp))
                        // With no serving count yet, plus starts from 1, so the first tap gives 2.
                        // The cap is 100, so 100 stays 100.
                        RoundIconButton(VelnoTraIcons.plus, stringResource(R.string.recipes_write_more), { actions.onSheetChange(s.copy(serves = ((s.serves ?: 1) + 1).coerceAtMost(100))) }, style = RoundButtonStyle.Soft)
                    }
                }
            }
        }
    }
}
