/*
 * Renders the recipe import flow's pages: a reading page with progress or a failure, the
 * drafted-recipe review, a scanned note, and the switch into cooking mode. Reading and review put
 * each row in its own ScreenColumn item and send every tap to an ImportActions callback. Text
 * values are resolved while drawing. These screens keep no state except the scroll position of the
 * category chip row. Private helpers at the end fix the header, heading, body and fine-print
 * styles used throughout.
 */
package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.importing.ImportProgressRow
import com.velnotra.designsystem.component.importing.NotebookPage
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.CookScreenState
import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.NoticeBlock
import com.velnotra.feature.recipes.ui.RecipeStatusScreen
import com.velnotra.model.text.resolve

/** An import being read: the stages so far, or what stopped it and the ways on from there. */
@Composable
fun ImportReadingScreen(
    state: ImportReadingUiState,
    modifier: Modifier = Modifier,
    actions: ImportActions = ImportActions(),
) {
    VelnoTraScaffold(modifier = modifier) { padding ->
        ScreenColumn(padding) {
            item { TopLine(state.heading.resolve(), actions.onCancel) }
            item { Column { SourceLines(state.video.title.resolve(), state.video.channel) } }
            // Copied to a local so the else branch can use it as non-null.
            val problem = state.problem
            // With no problem, the page shows the message and one progress row per stage. With a
            // problem, it shows the notice and the ways on instead, and no stages.
            if (problem == null) {
                item { Body(state.message.resolve()) }
                state.stages.forEach { stage ->
                    item { ImportProgressRow(stage.label.resolve(), stage.stage, supporting = stage.detail?.resolve()) }
                }
            } else {
                // The notice is given null as its third argument, where the review passes
                // onDismissNotice.
                item { NoticeBlock(problem.title.resolve(), problem.body.resolve(), null) }
                // A retry button appears only when the problem has a retry label. Each recovery
                // gets its own Soft button, which hands that recovery to onRecover.
                problem.retryLabel?.let { label -> item { VelnoTraButton(label.resolve(), actions.onRetry, Modifier.fillMaxWidth()) } }
                problem.recoveries.forEach { way ->
                    item { VelnoTraButton(way.label.resolve(), { actions.onRecover(way) }, Modifier.fillMaxWidth(), style = ButtonStyle.Soft) }
                }
                problem.anotherLabel?.let { label -> item { TextButton(actions.onTryAgain) { Text(label.resolve()) } } }
            }
            // The source line shows in both branches.
            state.sourceLine?.let { line -> item { Fine(line.resolve()) } }
        }
    }
}

/** A drafted recipe to look over before it is saved: what was read, what to check, and save. */
@Composable
fun ImportReviewScreen(
    state: ImportReviewUiState,
    modifier: Modifier = Modifier,
    actions: ImportActions = ImportActions(),
) {
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = {
            Row(Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.gutter), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                // Save takes the remaining width and edit wraps its label. Both are disabled while
                // state.saving is true.
                VelnoTraButton(stringResource(R.string.recipes_import_save), actions.onSave, Modifier.weight(1f), enabled = !state.saving)
                VelnoTraButton(stringResource(R.string.recipes_form_title_edit), actions.onEdit, style = ButtonStyle.Soft, enabled = !state.saving)
            }
        },
    ) { padding ->
        ScreenColumn(padding) {
            // The close button here calls onBack, while the reading page's calls onCancel.
            item { TopLine(state.readyLead.resolve(), actions.onBack) }
            item { Body(state.readyText.resolve()) }
            item { ReviewSource(state.source) }
            state.notice?.let { n -> item { NoticeBlock(n.title.resolve(), n.body?.resolve(), actions.onDismissNotice) } }
            // The photo is cropped to 4:3, with the recipe name as its description.
            state.photoUrl?.let { url ->
                item { AsyncImage(url, state.name, Modifier.fillMaxWidth().aspectRatio(4f / 3f), contentScale = ContentScale.Crop) }
            }
            item {
                Text(state.name, Modifier.semantics { heading() }, style = VelnoTraTheme.typography.recipeTitle, color = VelnoTraTheme.colors.textPrimary)
            }
            if (state.description.isNotBlank()) item { Body(state.description) }
            if (state.suggestedCategories.isNotEmpty()) {
                item {
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip)) {
                        // Every suggested category is shown selected, and the click does nothing.
                        state.suggestedCategories.forEach { FilterChip(label = it, selected = true, onClick = {}) }
                    }
                }
            }
            if (state.changeLost) item { NoticeBlock(stringResource(R.string.import_change_lost), stringResource(R.string.import_change_lost_body), null) }
            item { Stats(state.stats, actions) }
            item { NoticeBlock(state.checkLead.resolve(), state.checkText.resolve(), null) }
            state.groups.forEach { group ->
                group.title?.let { title -> item { Heading(title) } }
                group.items.forEach { ing ->
                    item {
                        Column {
                            // Blank parts are dropped before joining with a space. "2 cups" and
                            // "flour" give "2 cups flour"; a blank quantity leaves just the name.
                            Body(listOf(ing.quantity, ing.name).filter { it.isNotBlank() }.joinToString(" "))
                            ing.flag?.let { Fine(it.resolve()) }
                        }
                    }
                }
            }
            state.ingredientsFootnote?.let { item { Fine(it.resolve()) } }
            item { Heading(stringResource(R.string.recipes_steps)) }
            // Numbering starts at 1, so index 0 is shown as "1.".
            state.steps.forEachIndexed { i, step ->
                item {
                    Column {
                        Body("${i + 1}. ${step.text}")
                        // NoteSays shows its label followed by the words, Watch shows its time,
                        // and Unsure shows the check string. Added and Plain add no source line.
                        when (val source = step.source) {
                            is StepSource.NoteSays -> Fine("${source.label.resolve()} ${source.words}")
                            is StepSource.Watch -> Fine(source.time)
                            StepSource.Unsure -> Fine(stringResource(R.string.recipes_check))
                            StepSource.Added, StepSource.Plain -> Unit
                        }
                    }
                }
            }
            state.stepsFootnote?.let { item { Fine(it.resolve()) } }
            state.sourceLine?.let { item { Fine(it.resolve()) } }
        }
    }
}

/** A page of a handwritten or printed note, as the camera found it. */
@Composable
fun ImportScanScreen(
    state: ImportScanUiState,
    modifier: Modifier = Modifier,
    onClose: () -> Unit = {},
    onDone: () -> Unit = {},
) {
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = {
            VelnoTraButton(stringResource(R.string.recipes_import_scan_done), onDone, Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.gutter))
        },
    ) { padding ->
        ScreenColumn(padding) {
            item { TopLine(stringResource(R.string.recipes_import_scan_title), onClose) }
            item { NotebookPage(state.note, Modifier.fillMaxWidth()) }
            item { Body(state.status.resolve()) }
            item { Fine(state.hint.resolve()) }
        }
    }
}

/**
 * Cooking mode: the recipe step by step, with "mark eaten" at the last step. Loading and failure
 * show the recipe status page.
 */
@Composable
fun CookScreen(
    state: CookScreenState,
    modifier: Modifier = Modifier,
    actions: ImportedRecipeActions = ImportedRecipeActions(),
    onBack: () -> Unit = actions.onBack,
    onRetry: () -> Unit = {},
) {
    val cook = state.cook
    // If the status is Ready but cook is null, RecipeStatusScreen is shown with the Ready status.
    if (state.status == LoadStatus.Ready && cook != null) {
        CookAlongScreen(cook, modifier, actions)
    } else {
        RecipeStatusScreen(state.status, onBack = onBack, modifier = modifier, onRetry = onRetry)
    }
}

/**
 * A video shows its title and channel. A photo shows the image, cropped to 3:4, only when it has a
 * URL, and always shows its label. A note is drawn as a notebook page.
 */
@Composable
private fun ReviewSource(source: ImportSource) {
    Column {
        when (source) {
            is ImportSource.Video -> SourceLines(source.video.title.resolve(), source.video.channel)
            is ImportSource.Photo -> {
                source.url?.let { AsyncImage(it, null, Modifier.fillMaxWidth().aspectRatio(3f / 4f), contentScale = ContentScale.Crop) }
                Fine(source.label.resolve())
            }
            is ImportSource.Note -> NotebookPage(source.note, Modifier.fillMaxWidth())
        }
    }
}

/** The figures the reader found; a guessed number can be kept as it is with a tap. */
@Composable
private fun Stats(stats: List<DraftStat>, actions: ImportActions) {
    Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg)) {
        stats.forEach { stat ->
            val keep = stat.amount?.takeIf { stat.guessed && stat.minutes }
            Column(
                Modifier.clickable(enabled = keep != null) { keep?.let { actions.onKeepPicked(stat.key, it) } },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("${stat.value} ${stat.unit.resolve()}", style = VelnoTraTheme.typography.statValue, color = VelnoTraTheme.colors.textPrimary)
                // A guessed figure gets " ?" after its label and the attention colour.
                Text(
                    stat.label.resolve() + if (stat.guessed) " ?" else "",
                    style = VelnoTraTheme.typography.statLabel,
                    color = if (stat.guessed) VelnoTraTheme.colors.attention else VelnoTraTheme.colors.textSecondary,
                )
            }
        }
    }
}

@Composable
private fun TopLine(title: String, onClose: () -> Unit) {
    // The status bar inset is applied here, so each screen that uses TopLine keeps its header
    // clear of the status bar.
    Row(Modifier.fillMaxWidth().statusBarsPadding(), verticalAlignment = Alignment.CenterVertically) {
        RoundIconButton(VelnoTraIcons.close, stringResource(R.string.recipes_close), onClose)
        Text(
            title,
            Modifier.padding(start = VelnoTraTheme.spacing.md).semantics { heading() },
            style = VelnoTraTheme.typography.screenTitle,
            color = VelnoTraTheme.colors.textPrimary,
        )
    }
}

@Composable
private fun SourceLines(title: String, channel: String) {
    Text(title, style = VelnoTraTheme.typography.label, color = VelnoTraTheme.colors.textPrimary)
    // A blank channel leaves out the second line.
    if (channel.isNotBlank()) Text(channel, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
}

@Composable
private fun Heading(text: String) {
    Text(text, Modifier.semantics { heading() }, style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary)
}

@Composable
private fun Body(text: String) {
    Text(text, style = VelnoTraTheme.typography.body, color = VelnoTraTheme.colors.textPrimary)
}

@Composable
private fun Fine(text: String) {
    // Used for sources, flags, hints and footnotes: the smallest type in the tertiary text colour.
    Text(text, style = VelnoTraTheme.typography.fine, color = VelnoTraTheme.colors.textTertiary)
}
