package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.WriteRecipeUiState
import com.velnotra.feature.recipes.live.WriteStep
import com.velnotra.model.text.resolve

/** Screen for writing a recipe: the top row, an optional notice and the current step. */
@Composable
fun WriteRecipeScreen(
    state: WriteRecipeUiState,
    actions: WriteRecipeActions,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // The column's bottom padding adds the scaffold's bottom inset, so the last field can scroll
    // clear of the bottom bar. Any sheet in state.sheet is drawn as an overlay above the whole
    // screen.
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = bottomBarFor(state, actions),
        overlay = { WriteSheets(this, state.sheet, actions) },
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(
                    start = VelnoTraTheme.spacing.gutter,
                    end = VelnoTraTheme.spacing.gutter,
                    bottom = padding.calculateBottomPadding() + VelnoTraTheme.spacing.lg,
                ),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            // The top row is hidden while the recipe is being made.
            if (state.step != WriteStep.Making) TopRow(state, actions)
            // With no notice nothing is drawn here. The body is optional, and dismissing goes
            // through actions.onDismissNotice.
            state.notice?.let {
                InlineNotice(
                    title = it.title.resolve(),
                    body = it.body?.resolve(),
                    icon = VelnoTraIcons.alert,
                    tone = NoticeTone.Neutral,
                    onDismiss = actions.onDismissNotice,
                )
            }
            // Exactly one step body is shown at a time, chosen only by state.step.
            when (state.step) {
                WriteStep.Start -> StartStep(actions)
                WriteStep.Talk -> TalkStep(state, actions)
                // The mic lambda is remembered per actions, so it is rebuilt only when actions
                // changes. Hearing shows only when the box being listened to is this step, so the
                // other box stays idle.
                WriteStep.Ingredients -> BoxStep(
                    kicker = stringResource(R.string.recipes_write_ingredients_title),
                    headline = stringResource(R.string.recipes_write_ingredients_body),
                    text = state.ingredientsText,
                    onChange = actions.onIngredientsChange,
                    placeholder = "1 cup basmati rice\n2 tbsp ghee\nsalt",
                    hearing = state.boxListening == WriteStep.Ingredients,
                    cursor = state.boxHearing,
                    onMic = remember(actions) { { actions.onSayInto(WriteStep.Ingredients) } },
                )
                // The same box as ingredients, bound to stepsText; its mic targets
                // WriteStep.Steps.
                WriteStep.Steps -> BoxStep(
                    kicker = stringResource(R.string.recipes_write_steps_title),
                    headline = stringResource(R.string.recipes_write_steps_body),
                    text = state.stepsText,
                    onChange = actions.onStepsChange,
                    placeholder = "Wash the rice and soak it 20 minutes\u2026",
                    hearing = state.boxListening == WriteStep.Steps,
                    cursor = state.boxHearing,
                    onMic = remember(actions) { { actions.onSayInto(WriteStep.Steps) } },
                )
                // This step receives only the slow flag from state.
                WriteStep.Making -> MakingStep(slow = state.slow)
                WriteStep.Review -> ReviewStep(state, actions)
                WriteStep.Name -> NameStep(state, actions)
            }
        }
    }
}

private const val MIC_CURSOR = "micCursor"
