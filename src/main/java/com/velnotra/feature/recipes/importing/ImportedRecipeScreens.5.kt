package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.importing.CookStepState
import com.velnotra.designsystem.component.recipe.IngredientRow
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve

// Cook-along list content: the steps when the selected tab is 1, otherwise the ingredient panel.
private fun LazyListScope.cookAlongItems(
    state: CookAlongUiState,
    phase: MutableIntState,
    actions: ImportedRecipeActions,
) {
    // Step numbers are the lazy-list keys, so they must be unique within the steps; duplicate keys
    // make the list throw. Only the step matching the last step's number is not foldable.
    if (phase.intValue == 1) {
        items(
            state.steps,
            key = { it.number },
        ) { step ->
            CookStepRow(
                step = step,
                isFoldable = step.number != state.steps.lastOrNull()?.number,
            )
        }
    } else {
        item {
            VelnoTraPanel(Modifier.padding(horizontal = VelnoTraTheme.spacing.xs)) {
                // Dividers go only between rows, never before the first. An empty ingredient list
                // leaves an empty panel.
                state.ingredients.forEachIndexed { index, ingredient ->
                    if (index > 0) VelnoTraDivider()
                    IngredientRow(quantity = ingredient.quantity, name = ingredient.name)
                }
            }
        }
    }
}

// Bottom bar that moves between cooking steps and finishes the recipe.
@Composable
private fun CookStepsBar(
    state: CookAlongUiState,
    actions: ImportedRecipeActions,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(
                horizontal = VelnoTraTheme.spacing.gutter,
                vertical = VelnoTraTheme.spacing.md,
            ),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // The mark-eaten button appears only on the last step when a label is present, and calls
        // onFinishCooking(true).
        if (state.onLastStep && state.markEatenLabel != null) {
            VelnoTraButton(
                label = state.markEatenLabel.resolve(),
                onClick = { actions.onFinishCooking(true) },
                modifier = Modifier.fillMaxWidth(),
                icon = VelnoTraIcons.check,
                enabled = !state.busy,
            )
        }

        Row(
            horizontalArrangement =
                Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
            verticalAlignment = Alignment.Top,
        ) {
            // Back is disabled while busy or while the first step is Playing. With no steps, the
            // first state is null, which is not Playing, so Back stays enabled unless busy.
            val backEnabled = !state.busy &&
                state.steps.firstOrNull()?.state != CookStepState.Playing
            VelnoTraButton(
                label = stringResource(R.string.recipes_import_previous_step),
                onClick = actions.onPreviousStep,
                style = ButtonStyle.Soft,
                icon = VelnoTraIcons.chevronLeft,
                enabled = backEnabled,
            )
            // On the last step, Next is replaced by a finish button that calls
            // onFinishCooking(false). It turns Secondary, with the "just finish" text, whenever
            // the mark-eaten button is shown above it.
            if (state.onLastStep) {
                VelnoTraButton(
                    label = stringResource(
                        if (state.markEatenLabel != null) R.string.recipes_import_just_finish
                        else R.string.recipes_import_done_cooking,
                    ),
                    onClick = { actions.onFinishCooking(false) },
                    modifier = Modifier.weight(1f),
                    style = if (state.markEatenLabel != null) ButtonStyle.Secondary else ButtonStyle.Primary,
                    enabled = !state.busy,
                )
            } else {
                // weight(1f) gives this button all the row width left after Back.
                VelnoTraButton(
                    label = stringResource(R.string.recipes_import_next_step),
                    onClick = actions.onNextStep,
                    modifier = Modifier.weight(1f),
                    trailingIcon = VelnoTraIcons.chevron,
                    enabled = !state.busy,
                )
            }
        }
    }
}
