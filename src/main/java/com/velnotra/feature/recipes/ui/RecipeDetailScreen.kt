/*
 * Draws the recipe pages: the full detail page, the page for a dish that is only a name, and the
 * page for a received recipe, which shows a status screen until its detail arrives. Data comes in
 * as immutable UI state, and every tap goes out through RecipeDetailActions, so these functions
 * keep no state of their own. The caller holds the open sheet. The screens ask for a change
 * through onSheetChange, and PlanPicker and OptionsMenu react only to the `sheet` value the caller
 * passes back in. The private helpers at the bottom draw the bar, the menu, the check sheet, the
 * photo strip and the text blocks in the theme's styles.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.designsystem.component.recipe.IngredientRow
import com.velnotra.designsystem.component.recipe.RecipeHero
import com.velnotra.designsystem.component.recipe.StepRow
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.painter
import com.velnotra.model.text.resolve

/**
 * The recipe page: picture, figures, what to check, ingredients, steps, photos and notes, with
 * "add to plan" and "start cooking" at the foot. [sheet] opens the options or the plan picker;
 * [planSheet] is the week the plan picker offers. A received recipe shows its sender and "save".
 */
@Composable
fun RecipeDetailScreen(
    state: RecipeDetailUiState,
    modifier: Modifier = Modifier,
    actions: RecipeDetailActions = RecipeDetailActions(),
    sheet: RecipeSheet = RecipeSheet.None,
    planSheet: PlanSheetUiState? = null,
    toasts: ToastHostState = rememberToastHostState(),
) {
    // A missing onSheetChange becomes a no-op, so the plan and options buttons still draw but
    // change nothing. The sheet only opens when the caller stores the request and passes a new
    // `sheet` back.
    val openSheet = actions.onSheetChange ?: {}
    // Null for a received recipe, so such a page gets no options button on the hero or the video
    // frame, and the options menu cannot be opened from here.
    val options = { openSheet(RecipeSheet.Options) }.takeIf { state.received == null }
    // The content lambda gets two things from RecipeVideoFrame. The `video` flag hides the hero's
    // own top bar, and the `play` callback becomes the hero's play action.
    RecipeVideoFrame(state.video, actions.onBack, options) { video, play ->
        VelnoTraScaffold(
            modifier = modifier,
            toastHostState = toasts,
            bottomBar = { DetailBar(state, actions, openSheet) },
            overlay = {
                PlanPicker(sheet, planSheet, state.dish.name, actions, openSheet)
                if (sheet == RecipeSheet.Options) OptionsMenu(state.dish.name, actions, openSheet, state.showSharing, state.archived, state.isAdmin)
                state.check?.let { CheckSheet(it, actions) }
            },
        ) { padding ->
            ScreenColumn(padding, horizontalPadding = 0.dp) {
                item {
                    // onPlayVideo is null unless hasVideo, so the hero gets no play action for a
                    // recipe without a video.
                    RecipeHero(
                        state.dish.painter(), state.dish.name, state.level.resolve(), state.servings.resolve(), state.description, actions.onBack,
                        onPlayVideo = play.takeIf { state.hasVideo }, onOptions = options, showTopBar = !video, backLabel = stringResource(R.string.recipes_back),
                    )
                }
                // For a received recipe the sender block comes straight after the hero, before any
                // notice or figures.
                state.received?.let { from -> item { ReceivedBlock(from, actions.onSaveReceived) } }
                state.notice?.let { n -> item { NoticeBlock(n.title.resolve(), n.body?.resolve(), actions.onDismissNotice) } }
                if (state.figures.isNotEmpty()) {
                    // Each entry becomes "label value", and entries are joined by three spaces.
                    // For example, ("Prep", "10 min") and ("Cook", "20 min") give "Prep 10 min
                    // Cook 20 min".
                    item { Body(state.figures.map { (label, value) -> "${label.resolve()} ${value.resolve()}" }.joinToString("   ")) }
                }
                // Plan status is shown without a dismiss button; it goes away only when the state
                // drops it.
                state.planStatus?.let { p -> item { NoticeBlock(p.title.resolve(), p.detail.resolve(), null) } }
                if (state.archived) item { NoticeBlock(stringResource(R.string.recipes_simple_archived), null, null) }
                // The label is resolved once and used both as the button text and as the argument
                // to onAddDetail, so the handler tells details apart by that text.
                state.missingNote?.let { m -> item { val label = m.action.resolve(); NoticeBlock(m.text.resolve(), null, null, label, { actions.onAddDetail(label) }) } }
                state.checkNote?.let { note ->
                    item { NoticeBlock(note.resolve(), null, null, stringResource(R.string.recipes_check_show_action), actions.onShowChecks) }
                }
                if (state.ingredients.isNotEmpty()) {
                    item { Section(stringResource(R.string.recipes_ingredients)) }
                    state.ingredients.forEachIndexed { i, ingredient ->
                        item {
                            // Only rows whose index is in checkRows are tappable, and a tap
                            // reports that index. If checkRows holds just 2, only the third
                            // ingredient responds.
                            val row = Modifier.gutter().let { m -> if (i in state.checkRows) m.clickable { actions.onCheckIngredient(i) } else m }
                            IngredientRow(quantity = ingredient.quantity, name = ingredient.name, modifier = row)
                        }
                    }
                }
                if (state.steps.isNotEmpty()) {
                    item { Section(stringResource(R.string.recipes_steps)) }
                    state.stepsCheckNote?.let { note ->
                        item { NoticeBlock(note.resolve(), null, null, stringResource(R.string.recipes_check_show_action), { actions.onCheckStep(0) }) }
                    }
                    // Step numbers are 1-based for display, while the list itself stays 0-based.
                    state.steps.forEachIndexed { i, step -> item { StepRow(number = i + 1, text = step, modifier = Modifier.gutter()) } }
                }
                // The section also appears while uploads are running and no photo has landed yet.
                // PhotoStrip itself draws only finished photos, not the upload count.
                if (state.photos.isNotEmpty() || state.photosUploading > 0) {
                    item { Section(stringResource(R.string.recipes_edit_photos)) }
                    // Cover and remove buttons appear only for admins, and only on the household's
                    // own recipe, never on a received one.
                    item { PhotoStrip(state.photos, state.isAdmin && state.received == null, actions) }
                }
                // Blank notes count as no notes, so a whitespace-only value shows no section.
                state.notes?.takeIf { it.isNotBlank() }?.let { notes ->
                    item { Section(stringResource(R.string.recipes_notes)) }
                    item { Body(notes) }
                }
                state.sourceLine?.let { line -> item { Fine(line.resolve()) } }
                // The attribution line is always the last item on the page.
                item { Fine(state.attribution.resolve()) }
            }
        }
    }
}

/**
 * A dish that is only a name so far: what it is, when it was last cooked, and what could be added.
 * [sheet] and [planSheet] open the options or the plan picker, as on the full page.
 */
@Composable
fun SimpleRecipeScreen(
    state: SimpleRecipeUiState,
    modifier: Modifier = Modifier,
    actions: RecipeDetailActions = RecipeDetailActions(),
    sheet: RecipeSheet = RecipeSheet.None,
    planSheet: PlanSheetUiState? = null,
) {
    // Same no-op fallback as on the full page; the sheet changes only through the caller.
    val openSheet = actions.onSheetChange ?: {}
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = {
            Row(Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.gutter), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                // A null onSheetChange makes this button do nothing, which matches openSheet
                // above.
                VelnoTraButton(stringResource(R.string.recipes_detail_add_to_plan), { actions.onSheetChange?.invoke(RecipeSheet.Plan) }, Modifier.weight(1f))
                VelnoTraButton(stringResource(R.string.recipes_form_title_edit), actions.onEdit, style = ButtonStyle.Soft)
            }
        },
        overlay = {
            PlanPicker(sheet, planSheet, state.dish.name, actions, openSheet)
            // The simple page has no sharing, archived or admin flags, so those lines stay off.
            if (sheet == RecipeSheet.Options) OptionsMenu(state.dish.name, actions, openSheet)
        },
    ) { padding ->
        ScreenColumn(padding, horizontalPadding = 0.dp) {
            item {
                // This page has no level, description or video. The first two slots get empty
                // strings, the category fills the servings slot, and showTopBar keeps its default.
                RecipeHero(
                    state.dish.painter(), state.dish.name, "", state.category.resolve(), "", actions.onBack,
                    onOptions = { actions.onSheetChange?.invoke(RecipeSheet.Options) }, backLabel = stringResource(R.string.recipes_back),
                )
            }
            state.notice?.let { n -> item { NoticeBlock(n.title.resolve(), n.body?.resolve(), actions.onDismissNotice) } }
            item { Body(state.summary.resolve()) }
            item { Fine(state.lastCooked.resolve()) }
            state.planStatus?.let { p -> item { NoticeBlock(p.title.resolve(), p.detail.resolve(), null) } }
            // Each missing detail gets its own notice, and its add button passes its own resolved
            // label to onAddDetail.
            state.missing.forEach { m ->
                item { val label = m.addLabel.resolve(); NoticeBlock(m.title.resolve(), m.hint.resolve(), null, label, { actions.onAddDetail(label) }) }
            }
            // Photos here are read-only: editable is fixed to false.
            if (state.photos.isNotEmpty()) item { PhotoStrip(state.photos, false, actions) }
            item { Fine(state.attribution.resolve()) }
        }
    }
}

/**
 * The bar follows a fixed order. A received recipe shows only save or open, an archived one only
 * restore, and any other recipe shows add-to-plan plus start-cooking when canCook.
 */
@Composable
private fun DetailBar(state: RecipeDetailUiState, actions: RecipeDetailActions, openSheet: (RecipeSheet) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.gutter), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
        when {
            state.received != null -> VelnoTraButton(
                stringResource(if (state.received.saved) R.string.recipes_received_open_saved else R.string.recipes_received_save),
                actions.onSaveReceived,
                Modifier.weight(1f),
                enabled = !state.received.saving,
            )
            state.archived -> VelnoTraButton(stringResource(R.string.recipes_detail_restore), actions.onRestore, Modifier.weight(1f))
            else -> {
                VelnoTraButton(stringResource(R.string.recipes_detail_add_to_plan), { openSheet(RecipeSheet.Plan) }, Modifier.weight(1f))
                if (state.canCook) VelnoTraButton(stringResource(R.string.recipes_detail_start_cooking), actions.onStartCooking, style = ButtonStyle.Soft)
            }
        }
    }
}

/** The plan picker over either recipe page, shown while [sheet] is the plan and there is a week to offer. */
@Composable
private fun BoxScope.PlanPicker(
    sheet: RecipeSheet,
    planSheet: PlanSheetUiState?,
    dishName: String,
    actions: RecipeDetailActions,
    openSheet: (RecipeSheet) -> Unit,
) {
    // Nothing is drawn without plan state. A Plan sheet with null planSheet shows no picker, as on
    // the received page.
    if (planSheet == null) return
    // The picker stays composed while there is plan state, and its visibility follows whether the
    // sheet is Plan.
    AddToPlanSheet(
        visible = sheet == RecipeSheet.Plan,
        onDismiss = { openSheet(RecipeSheet.None) },
        dishName = dishName,
        state = planSheet,
        onAdd = actions.onAddToPlan,
    )
}

/**
 * The flags default to false, so the simple page's menu has no share line and no restore or remove
 * line. Restore and remove never show together: an archived recipe gets restore, and otherwise
 * only an admin gets remove.
 */
@Composable
private fun BoxScope.OptionsMenu(
    name: String,
    actions: RecipeDetailActions,
    openSheet: (RecipeSheet) -> Unit,
    showSharing: Boolean = false,
    archived: Boolean = false,
    isAdmin: Boolean = false,
) {
    // Both the dialog's dismiss and its single button reset the sheet to None.
    val close = { openSheet(RecipeSheet.None) }
    AlertDialog(
        onDismissRequest = close,
        confirmButton = { TextButton(close) { Text(stringResource(R.string.recipes_back)) } },
        title = { Text(name) },
        text = {
            Column {
                // Every line asks for the menu to close before it calls its handler.
                MenuLine(stringResource(R.string.recipes_form_title_edit)) { close(); actions.onEdit() }
                if (showSharing) MenuLine(stringResource(R.string.recipes_detail_share)) { close(); actions.onShare() }
                MenuLine(stringResource(R.string.recipes_photo_take)) { close(); actions.onTakePhoto() }
                MenuLine(stringResource(R.string.recipes_photo_choose)) { close(); actions.onChoosePhotos() }
                if (archived) {
                    MenuLine(stringResource(R.string.recipes_detail_restore)) { close(); actions.onRestore() }
                } else if (isAdmin) {
                    MenuLine(stringResource(R.string.recipes_edit_remove)) { close(); actions.onArchive() }
                }
            }
        },
    )
}

@Composable
private fun MenuLine(label: String, onClick: () -> Unit) {
    // clickable comes before padding, so the vertical padding is part of the tap target.
    Text(
        label,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = VelnoTraTheme.spacing.md),
        style = VelnoTraTheme.typography.body,
        color = VelnoTraTheme.colors.textPrimary,
    )
}

/** Checking one imported row against what the source said: keep it, fix it, or mark it to taste. */
@Composable
private fun BoxScope.CheckSheet(check: CheckSheetUi, actions: RecipeDetailActions) {
    // Visible is always true: the sheet shows whenever state.check is non-null and goes away only
    // when the caller clears it, for example after onCheckClose.
    VelnoTraModalSheet(
        visible = true,
        onDismiss = actions.onCheckClose,
        title = stringResource(if (check.kind == CheckSheetUi.Kind.Step) R.string.recipes_check_step_title else R.string.recipes_check_ingredient_title),
        subtitle = check.note?.resolve(),
        footer = {
            Row(Modifier.gutter(), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                // Both footer buttons are disabled while the check is saving, which stops a second
                // submit.
                VelnoTraButton(stringResource(R.string.recipes_check_looks_right), actions.onCheckLooksRight, Modifier.weight(1f), style = ButtonStyle.Soft, enabled = !check.saving)
                VelnoTraButton(stringResource(R.string.recipes_check_fix_step), actions.onCheckSave, Modifier.weight(1f), enabled = !check.saving)
            }
        },
    ) {
        Column(Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
            // The three parts are joined into one plain text, drawn only when there is a
            // highlight. No extra styling marks the highlighted part.
            if (check.highlight.isNotEmpty()) Text("${check.before}${check.highlight}${check.after}", style = VelnoTraTheme.typography.body)
            if (check.kind == CheckSheetUi.Kind.Step) {
                // Each keystroke sends a copy of the check with one field replaced. The field
                // shows only what comes back in state, so the handler must store the copy for the
                // text to change.
                VelnoTraTextField(check.stepText, { actions.onCheckChange(check.copy(stepText = it)) }, stringResource(R.string.recipes_check_step), singleLine = false)
            } else {
                VelnoTraTextField(check.amount, { actions.onCheckChange(check.copy(amount = it)) }, stringResource(R.string.recipes_check_amount))
                VelnoTraTextField(check.unit, { actions.onCheckChange(check.copy(unit = it)) }, stringResource(R.string.recipes_check_unit))
                VelnoTraTextField(check.name, { actions.onCheckChange(check.copy(name = it)) }, stringResource(R.string.recipes_check_name))
                // Marking a row "to taste" is offered only for ingredient checks, not for steps.
                TextButton(actions.onCheckToTaste) { Text(stringResource(R.string.recipes_check_to_taste_fine)) }
            }
        }
    }
}

/** The recipe's own photos: tap one to make it the cover, or remove it (admins only). */
@Composable
private fun PhotoStrip(photos: List<PhotoTile>, editable: Boolean, actions: RecipeDetailActions) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).gutter(), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
        photos.forEach { tile ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Thumbnails are cropped to 96dp squares, and each tile's resolved label is its
                // content description.
                AsyncImage(tile.thumbUrl, tile.label.resolve(), Modifier.size(96.dp), contentScale = ContentScale.Crop)
                tile.caption?.let { Text(it, style = VelnoTraTheme.typography.fine, color = VelnoTraTheme.colors.textSecondary) }
                if (editable) {
                    Row {
                        // Cover and remove act on the tile's id, not on its position in the strip.
                        TextButton({ actions.onMakeCover(tile.id) }) { Text(stringResource(R.string.recipes_photo_cover)) }
                        TextButton({ actions.onRemovePhoto(tile.id) }) { Text(stringResource(R.string.recipes_photo_remove)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun ReceivedBlock(from: ReceivedFrom, onSave: () -> Unit) {
    Column(Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
        Text(stringResource(R.string.recipes_received_sent_by, from.name), style = VelnoTraTheme.typography.label, color = VelnoTraTheme.colors.textPrimary)
        from.note?.let { Text(it, style = VelnoTraTheme.typography.body, color = VelnoTraTheme.colors.textSecondary) }
        // The save button disappears once saved and is disabled while saving. The bottom bar
        // offers the same action.
        if (!from.saved) TextButton(onSave, enabled = !from.saving) { Text(stringResource(R.string.recipes_received_save)) }
    }
}

@Composable
private fun Section(title: String) {
    // The heading semantics let screen readers jump between sections.
    Text(title, Modifier.gutter().semantics { heading() }, style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary)
}

@Composable
private fun Body(text: String) {
    Text(text, Modifier.gutter(), style = VelnoTraTheme.typography.body, color = VelnoTraTheme.colors.textPrimary)
}

@Composable
private fun Fine(text: String) {
    // Fine print uses the tertiary text color; Body above uses primary.
    Text(text, Modifier.gutter(), style = VelnoTraTheme.typography.fine, color = VelnoTraTheme.colors.textTertiary)
}

/** A line to read, with an optional action and an optional dismiss. */
@Composable
internal fun NoticeBlock(
    title: String,
    body: String?,
    onDismiss: (() -> Unit)?,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(Modifier.gutter()) {
        Text(title, style = VelnoTraTheme.typography.label, color = VelnoTraTheme.colors.textPrimary)
        body?.let { Text(it, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary) }
        Row {
            // The action button needs both a label and a handler; with either one missing, no
            // action button is drawn.
            if (actionLabel != null && onAction != null) TextButton(onAction) { Text(actionLabel) }
            // The dismiss button reuses the back string as its label.
            if (onDismiss != null) TextButton(onDismiss) { Text(stringResource(R.string.recipes_back)) }
        }
    }
}

/** A recipe someone sent us, shown as a recipe page with its sender and "save to our cookbook". */
@Composable
fun ReceivedRecipeScreen(
    state: com.velnotra.feature.recipes.live.ReceivedRecipeState,
    modifier: Modifier = Modifier,
    actions: RecipeDetailActions = RecipeDetailActions(),
    onRetry: () -> Unit = {},
    toasts: ToastHostState = rememberToastHostState(),
) {
    val detail = state.detail
    if (detail == null) {
        // With no detail yet, the status screen takes the whole page, and onRetry is offered
        // there.
        RecipeStatusScreen(state.status, onBack = actions.onBack, modifier = modifier, onRetry = onRetry)
    } else {
        // No sheet or plan state is passed, so `sheet` stays None and neither the plan picker nor
        // the options menu can appear on this page.
        RecipeDetailScreen(detail, modifier, actions, toasts = toasts)
    }
}
