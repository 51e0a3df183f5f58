package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.shell.BottomActionBar
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.WriteRecipeUiState
import com.velnotra.feature.recipes.live.WriteStep

// Picks the bottom action bar for the current write step; steps without an action get none.
private fun bottomBarFor(state: WriteRecipeUiState, actions: WriteRecipeActions): (@Composable () -> Unit)? = when (state.step) {
    WriteStep.Start -> null
    WriteStep.Making -> null
    // Each branch returns a lambda because stringResource only works during composition.
    WriteStep.Talk -> { { Bar(stringResource(R.string.recipes_write_done_make), actions.onMake, state.canMake) } }
    WriteStep.Ingredients -> { { Bar(stringResource(R.string.recipes_write_next), actions.onNext, state.ingredientsText.isNotBlank()) } }
    WriteStep.Steps -> { { Bar(stringResource(R.string.recipes_write_make), actions.onMake, state.canMake) } }
    // Enabled when either list has content; one of them may be empty.
    WriteStep.Review -> { { Bar(stringResource(R.string.recipes_write_looks_good), actions.onLooksGood, state.ingredients.isNotEmpty() || state.steps.isNotEmpty()) } }
    // While saving, the label switches to the saving text and the button is disabled, so onSave
    // cannot fire again until saving clears.
    WriteStep.Name -> { { Bar(stringResource(if (state.saving) R.string.recipes_saving else R.string.recipes_import_save), actions.onSave, state.name.isNotBlank() && !state.saving) } }
}

@Composable
private fun Bar(label: String, onClick: () -> Unit, enabled: Boolean) {
    BottomActionBar {
        VelnoTraButton(text = label, onClick = onClick, modifier = Modifier.fillMaxWidth(), enabled = enabled)
    }
}
