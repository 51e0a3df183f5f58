/*
 * Renders a modal sheet from an AcceptSuggestionUiState and hands each choice to the matching
 * AcceptSuggestionActions lambda. The sheet keeps no state of its own, so the caller decides what
 * replacing, adding or dismissing does. Its labels are string resources filled in with the dish
 * and planned meal names.
 */
package com.velnotra.feature.plan.suggest

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.planner.PlannerActionRow
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R
import com.velnotra.model.MealSlot
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/**
 * Accept sheet for a suggestion. Replace swaps the planned meal; Add keeps both. When
 * [AcceptSuggestionUiState.canAdd] is false, a note takes the place of the Add row.
 * Dismissing the sheet skips the suggestion.
 */
@Composable
fun BoxScope.AcceptSuggestionSheet(
    state: AcceptSuggestionUiState,
    actions: AcceptSuggestionActions,
    visible: Boolean = true,
) {
    // The caller passes visible through to control showing and hiding; dismissing the sheet calls
    // onDismiss, never onReplace or onAdd.
    VelnoTraModalSheet(
        visible,
        onDismiss = actions.onDismiss,
        title = textResource(R.string.plan_accept_title, state.dishName),
        subtitle = state.subtitle().resolve(),
    ) {
        // The Replace row appears whatever canAdd is; its title names the planned meal and its
        // detail names the suggested dish.
        PlannerActionRow(
            icon = VelnoTraIcons.Swap,
            title = textResource(R.string.plan_accept_replace, state.plannedName),
            detail = textResource(R.string.plan_accept_replace_detail, state.dishName),
            onClick = actions.onReplace,
        )
        // The divider is drawn in both branches, so it always separates Replace from either the
        // Add row or the note.
        VelnoTraDivider()
        // canAdd defaults to true, so the note only shows when a state is built with canAdd =
        // false.
        if (state.canAdd) {
            PlannerActionRow(
                icon = VelnoTraIcons.Plus,
                title = acceptAddLabel(state.slot).resolve(),
                detail = textResource(
                    R.string.plan_accept_add_detail,
                    state.plannedName,
                    state.dishName,
                ),
                onClick = actions.onAdd,
            )
        } else {
            // The note has no click handler, so no add action can be reached while canAdd is
            // false.
            Text(
                text = state.fullNote().resolve(),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textTertiary,
                modifier = Modifier.gutter(),
            )
        }
    }
}

/**
 * MealSlot.entries.first() uses whichever slot is declared first, and canAdd keeps its default of
 * true, so the preview shows the Add row.
 */
@VelnoTraScreenPreviews
@Composable
private fun AcceptSuggestionPreview() {
    VelnoTraTheme {
        // The sheet is a BoxScope extension, so it has to be called inside a Box, here one that
        // fills the screen.
        Box(Modifier.fillMaxSize()) {
            AcceptSuggestionSheet(
                state = AcceptSuggestionUiState(
                    slot = MealSlot.entries.first(),
                    dishName = "Matcha latte",
                    plannedName = "Lentil soup",
                    dayLabel = UiText.Raw("Tuesday"),
                    whose = UiText.Raw("Sam"),
                ),
                actions = AcceptSuggestionActions(),
            )
        }
    }
}
