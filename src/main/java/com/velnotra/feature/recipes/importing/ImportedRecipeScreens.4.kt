package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.importing.CookAlongPlayer
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve

/**
 * Cook-along view of an imported recipe, with ingredient and step tabs.
 */
@Composable
fun CookAlongScreen(
    state: CookAlongUiState,
    modifier: Modifier = Modifier,
    actions: ImportedRecipeActions = ImportedRecipeActions(),
) {
    // The selected tab is saved across recreation. The tab control and the list content share this
    // one state, so switching tabs changes the list.
    val stepState = rememberSaveable { mutableIntStateOf(1) }
    VelnoTraScaffold(
        modifier = modifier,
        // The step bar is only shown when the recipe is not a video.
        bottomBar = if (!state.video) { { CookStepsBar(state, actions) } } else null,
    ) { pad ->
        Column(Modifier.fillMaxSize()) {
            // In video mode the player replaces the header, subtitle, progress and notice, and it
            // supplies its own back action.
            if (state.video) {
                CookAlongPlayer(state.title, state.elapsed, state.total, state.progress, onBack = actions.onBack, onFullScreen = actions.onFullScreen, onPlayPause = actions.onPlayPause)
            } else {
                // Scaffold padding is used only at the bottom, so this header adds its own status
                // bar inset.
                Row(Modifier.fillMaxWidth().statusBarsPadding().padding(start = VelnoTraTheme.spacing.md, top = VelnoTraTheme.spacing.lg, end = VelnoTraTheme.spacing.gutter), verticalAlignment = Alignment.CenterVertically) {
                    RoundIconButton(VelnoTraIcons.arrowLeft, stringResource(R.string.recipes_import_leave_cooking), onClick = actions.onBack)
                    Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                    // Marked as a heading for accessibility services.
                    Text(state.title, Modifier.weight(1f).semantics { heading() }, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.sheetTitle)
                }
                state.subtitle?.let { Text(it.resolve(), Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.xs), color = VelnoTraTheme.colors.textSecondary, style = VelnoTraTheme.typography.caption) }
                // The progress bar reuses the subtitle as its label and falls back to a generic
                // label when there is no subtitle.
                LinearProgress(state.progress, state.subtitle?.resolve() ?: stringResource(R.string.recipes_import_progress), modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.xs))
                state.notice?.let { InlineNotice(it.title.resolve(), Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.xs), it.body?.resolve(), icon = VelnoTraIcons.alert, tone = NoticeTone.Neutral, action = actions.onDismissNotice) }
            }
            // Tab labels carry the ingredient and step counts.
            SegmentedControl(listOf(stringResource(R.string.recipes_import_tab_ingredients, state.ingredientCount), stringResource(R.string.recipes_import_tab_steps, state.stepCount)), cookAlongStep(stepState), { setCookAlongStep(stepState, it) }, Modifier.padding(start = VelnoTraTheme.spacing.gutter, top = VelnoTraTheme.spacing.cardPaddingCompact, end = VelnoTraTheme.spacing.gutter, bottom = 6.dp))
            // Only the scaffold's bottom inset is applied, so the last row can scroll clear of the
            // step bar. weight(1f) gives the list the height left under the header and tabs.
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(start = VelnoTraTheme.spacing.cardPaddingCompact, top = VelnoTraTheme.spacing.sm, end = VelnoTraTheme.spacing.cardPaddingCompact, bottom = pad.calculateBottomPadding()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                cookAlongLazyContent(state, stepState, actions, this)
            }
        }
    }
}
