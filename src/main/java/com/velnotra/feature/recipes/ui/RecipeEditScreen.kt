/*
 * Draws the recipe form and its dialogs from RecipeEditUiState, and sends every edit and tap out
 * through RecipeEditActions. Nothing is kept locally apart from scroll positions. Field errors
 * come back as a map keyed by field name; each one shows under its field, and a banner counts
 * them. Deleting, discarding, the photo sheet, photo search, captioning and the item editor are
 * each driven by a flag or a nullable sub-state in the same state, and FormDialogs draws them in
 * the scaffold overlay. Ingredients and steps are never typed inline. Tapping a line or an add
 * button opens Editor, which works on one item at a time.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve

/**
 * The recipe form for a new recipe, an edit, an import's draft or a cook write-up. The view model
 * checks the fields on save; what it refuses comes back in [RecipeEditUiState.errors] under each
 * field.
 */
@Composable
fun RecipeEditScreen(
    state: RecipeEditUiState,
    modifier: Modifier = Modifier,
    actions: RecipeEditActions = RecipeEditActions(),
) {
    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = {
            Row(Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.gutter), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                // The save label comes from state, so the same button reads differently for a new
                // recipe, an edit, an import draft or a write-up. It is disabled while saving.
                VelnoTraButton(state.saveLabel.resolve(), actions.onSave, Modifier.weight(1f), enabled = !state.saving)
                // Shown only when deletable, with the discard label, and disabled while a delete
                // runs.
                if (state.deletable) VelnoTraButton(stringResource(R.string.recipes_edit_discard), actions.onDelete, style = ButtonStyle.Soft, enabled = !state.deleting)
            }
        },
        overlay = { FormDialogs(state, actions) },
    ) { padding ->
        ScreenColumn(padding) {
            item {
                // The close button and title sit below the status bar; the title carries heading
                // semantics.
                Row(Modifier.fillMaxWidth().statusBarsPadding(), verticalAlignment = Alignment.CenterVertically) {
                    RoundIconButton(VelnoTraIcons.close, stringResource(R.string.recipes_close), actions.onClose)
                    Text(
                        state.title.resolve(),
                        Modifier.padding(start = VelnoTraTheme.spacing.md).semantics { heading() },
                        style = VelnoTraTheme.typography.screenTitle,
                        color = VelnoTraTheme.colors.textPrimary,
                    )
                }
            }
            state.notice?.let { n -> item { NoticeBlock(n.title.resolve(), n.body?.resolve(), actions.onDismissNotice) } }
            // The count is both the plural selector and the format argument. With 3 errors, the
            // plural form for 3 is picked and 3 is filled in.
            if (state.errors.isNotEmpty()) item { Error(pluralStringResource(R.plurals.recipes_form_things_to_fix, state.errors.size, state.errors.size)) }
            item { PhotoBlock(state, actions) }
            item {
                // Errors are looked up by string keys such as "name". A key that differs from the
                // one the view model uses shows no error under its field.
                Field(stringResource(R.string.recipes_edit_name), state.name, actions.onNameChange, state.errors["name"])
            }
            if (state.dishSuggestions.isNotEmpty()) {
                item {
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip)) {
                        // Suggestion chips are never drawn as selected. A tap passes the whole
                        // suggestion to onPickDish.
                        state.dishSuggestions.forEach { s -> FilterChip(label = s.label, selected = false, onClick = { actions.onPickDish(s) }) }
                    }
                }
            }
            item {
                Field(stringResource(R.string.recipes_edit_description), state.description, actions.onDescriptionChange, state.errors["description"], singleLine = false)
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
                    Label(stringResource(R.string.recipes_edit_categories))
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip)) {
                        // A chip is selected when its name is in selectedCategories. Toggling goes
                        // through the handler, so the chip changes only when state does.
                        state.categories.forEach { c ->
                            FilterChip(label = c, selected = c in state.selectedCategories, onClick = { actions.onToggleCategory(c) })
                        }
                        // The last chip starts a new category, which Editor handles.
                        FilterChip(label = stringResource(R.string.recipes_edit_new_category), selected = false, onClick = actions.onNewCategory)
                    }
                    state.errors["categories"]?.let { Error(it.resolve()) }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                    // Number fields only switch the keyboard. Values stay strings, and the view
                    // model checks them on save.
                    Field(stringResource(R.string.recipes_import_field_prep), state.prep, actions.onPrepChange, state.errors["prep"], Modifier.weight(1f), number = true)
                    Field(stringResource(R.string.recipes_import_field_cook), state.cook, actions.onCookChange, state.errors["cook"], Modifier.weight(1f), number = true)
                    Field(stringResource(R.string.recipes_import_field_serves), state.serves, actions.onServesChange, state.errors["serves"], Modifier.weight(1f), number = true)
                }
            }
            item { Label(stringResource(R.string.recipes_ingredients)) }
            state.ingredients.forEachIndexed { i, ing ->
                item {
                    // Blank parts are dropped before joining. Quantity "2", unit "" and name
                    // "eggs" give "2 eggs". A tap passes the row index to onEditIngredient.
                    Line(listOf(ing.quantity, ing.unit, ing.name).filter { it.isNotBlank() }.joinToString(" ")) { actions.onEditIngredient(i) }
                }
            }
            item {
                TextButton(actions.onAddIngredient) { Text(stringResource(R.string.recipes_edit_add_ingredient)) }
                // The add button and the ingredients error share one list item, so the error sits
                // just below the button.
                state.errors["ingredients"]?.let { Error(it.resolve()) }
            }
            item { Label(stringResource(R.string.recipes_steps)) }
            // Steps show as "1. text" with 1-based numbers, and a tap reports the 0-based index.
            state.steps.forEachIndexed { i, step -> item { Line("${i + 1}. $step") { actions.onEditStep(i) } } }
            item {
                TextButton(actions.onAddStep) { Text(stringResource(R.string.recipes_edit_add_step)) }
                state.errors["steps"]?.let { Error(it.resolve()) }
            }
            item {
                Field(stringResource(R.string.recipes_notes), state.notes, actions.onNotesChange, state.errors["notes"], singleLine = false)
            }
            // A null gallery hides the section, but an empty list still shows it with its add
            // button.
            state.gallery?.let { gallery -> item { Gallery(gallery, state.galleryUploading, actions) } }
        }
    }
}

@Composable
private fun PhotoBlock(state: RecipeEditUiState, actions: RecipeEditActions) {
    Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
        // The recipe's own photo wins over the source photo. The button text checks only
        // state.photo, so a recipe with just a source photo still says "add photo".
        val photo = state.photo ?: state.sourcePhoto
        if (photo != null) {
            // The photo fills the width at a 4:3 ratio and is cropped to fit.
            AsyncImage(photo, stringResource(R.string.recipes_edit_recipe_photo), Modifier.fillMaxWidth().aspectRatio(4f / 3f), contentScale = ContentScale.Crop)
        }
        TextButton(actions.onAddPhoto) {
            Text(stringResource(if (state.photo == null) R.string.recipes_edit_add_photo else R.string.recipes_edit_change_photo))
        }
    }
}

@Composable
private fun Gallery(gallery: List<PhotoTile>, uploading: Int, actions: RecipeEditActions) {
    Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
        Label(stringResource(R.string.recipes_edit_photos))
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
            gallery.forEach { tile ->
                AsyncImage(
                    tile.thumbUrl,
                    tile.label.resolve(),
                    Modifier.size(88.dp).clickable { actions.onOpenGalleryPhoto(tile.id) },
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // Any number of uploads above zero shows the same single line; the count itself is not
        // displayed.
        if (uploading > 0) Text(stringResource(R.string.recipes_edit_adding), style = VelnoTraTheme.typography.caption)
        TextButton(actions.onChoosePhotos) { Text(stringResource(R.string.recipes_edit_add_photos)) }
    }
}

/** The form's dialogs: delete, discard, the photo sheet, photo search, a caption, and the editor. */
@Composable
private fun BoxScope.FormDialogs(state: RecipeEditUiState, actions: RecipeEditActions) {
    // Delete and discard use the same strings but different confirm and dismiss handlers. Only the
    // state flags tell them apart.
    if (state.confirmingDelete) {
        Confirm(
            stringResource(R.string.recipes_edit_discard_title),
            stringResource(R.string.recipes_edit_discard_body),
            stringResource(R.string.recipes_edit_discard),
            actions.onConfirmDelete,
            actions.onDeleteDismiss,
        )
    }
    if (state.confirmingDiscard) {
        Confirm(
            stringResource(R.string.recipes_edit_discard_title),
            stringResource(R.string.recipes_edit_discard_body),
            stringResource(R.string.recipes_edit_discard),
            actions.onConfirmDiscard,
            actions.onDiscardDismiss,
        )
    }
    // None of the three source buttons calls onPhotoSheetDismiss. The dialog stays until the
    // state's photoSheetOpen flag turns false.
    if (state.photoSheetOpen) {
        AlertDialog(
            onDismissRequest = actions.onPhotoSheetDismiss,
            confirmButton = { TextButton(actions.onPhotoSheetDismiss) { Text(stringResource(R.string.recipes_close)) } },
            title = { Text(stringResource(R.string.recipes_edit_recipe_photo)) },
            text = {
                Column {
                    TextButton(actions.onTakePhoto) { Text(stringResource(R.string.recipes_photo_take)) }
                    TextButton(actions.onChoosePhoto) { Text(stringResource(R.string.recipes_photo_choose)) }
                    TextButton(actions.onFindPhotoOnline) { Text(stringResource(R.string.recipes_photo_find_online)) }
                    // Remove is offered only for the recipe's own photo, not for a source photo.
                    if (state.photo != null) TextButton(actions.onRemovePhoto) { Text(stringResource(R.string.recipes_photo_remove)) }
                }
            },
        )
    }
    state.photoSearch?.let { search ->
        VelnoTraModalSheet(
            visible = true,
            onDismiss = actions.onPhotoSearchDismiss,
            title = stringResource(R.string.recipes_photo_search_title),
            footer = { VelnoTraButton(stringResource(R.string.recipes_photo_search), actions.onPhotoSearchSubmit, Modifier.gutter().fillMaxWidth()) },
        ) {
            Column(Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
                VelnoTraTextField(search.query, actions.onPhotoSearchChange, stringResource(R.string.recipes_photo_search))
                if (search.loading) Text(stringResource(R.string.recipes_photo_search_looking))
                search.message?.let { Text(it.resolve(), color = VelnoTraTheme.colors.textSecondary) }
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
                    search.photos.forEach { tile ->
                        AsyncImage(
                            tile.thumbUrl,
                            tile.label.resolve(),
                            Modifier.size(72.dp).clickable(enabled = search.choosingId == null) { actions.onPickStockPhoto(tile) },
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                // The attribution is shown only when the search returned non-blank text.
                if (search.attribution.isNotBlank()) Text(search.attribution, style = VelnoTraTheme.typography.fine)
            }
        }
    }
    state.captioning?.let { c ->
        VelnoTraModalSheet(
            visible = true,
            onDismiss = actions.onCaptionDismiss,
            title = stringResource(R.string.recipes_edit_caption),
            footer = {
                Row(Modifier.gutter(), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                    // Make-cover appears only when the captioned photo can become the cover. Cover
                    // and remove act on the captioned photo's id.
                    if (c.canMakeCover) TextButton({ actions.onGalleryMakeCover(c.id) }) { Text(stringResource(R.string.recipes_edit_make_cover)) }
                    TextButton({ actions.onGalleryRemove(c.id) }) { Text(stringResource(R.string.recipes_photo_remove)) }
                    // Save is disabled while the caption is saving.
                    VelnoTraButton(stringResource(R.string.recipes_save), actions.onCaptionSave, Modifier.weight(1f), enabled = !c.saving)
                }
            },
        ) {
            Column(Modifier.gutter()) {
                // A null content description is passed for this preview.
                AsyncImage(c.url, null, Modifier.size(120.dp), contentScale = ContentScale.Crop)
                VelnoTraTextField(c.caption, actions.onCaptionChange, stringResource(R.string.recipes_edit_caption), placeholder = stringResource(R.string.recipes_edit_caption_hint))
            }
        }
    }
    state.editor?.let { Editor(it, actions) }
}

/** One ingredient, step or new category being written. */
@Composable
private fun BoxScope.Editor(editor: RecipeEditor, actions: RecipeEditActions) {
    // Only Ingredient and Step carry an index, and NewCategory always gives null. A non-null index
    // is what makes Remove appear in the footer.
    val existing = (editor as? RecipeEditor.Ingredient)?.index ?: (editor as? RecipeEditor.Step)?.index
    // The when is exhaustive over RecipeEditor, so a new editor kind must be added here, in the
    // field block and in the error lookup.
    val title = stringResource(
        when (editor) {
            is RecipeEditor.Ingredient -> R.string.recipes_editor_ingredient
            is RecipeEditor.Step -> R.string.recipes_editor_step_label
            is RecipeEditor.NewCategory -> R.string.recipes_edit_new_category
        },
    )
    VelnoTraModalSheet(
        visible = true,
        onDismiss = actions.onEditorDismiss,
        title = title,
        footer = {
            Row(Modifier.gutter(), horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                if (existing != null) VelnoTraButton(stringResource(R.string.recipes_edit_remove), actions.onEditorRemove, style = ButtonStyle.Soft)
                VelnoTraButton(stringResource(R.string.recipes_edit_done), actions.onEditorSave, Modifier.weight(1f))
            }
        },
    ) {
        Column(Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
            when (editor) {
                is RecipeEditor.Ingredient -> {
                    // As in the check sheet, each keystroke sends a copy of the editor with one
                    // field changed, and the field shows only what comes back in state.
                    VelnoTraTextField(editor.quantity, { actions.onEditorChange(editor.copy(quantity = it)) }, stringResource(R.string.recipes_check_amount))
                    VelnoTraTextField(editor.unit, { actions.onEditorChange(editor.copy(unit = it)) }, stringResource(R.string.recipes_check_unit))
                    VelnoTraTextField(editor.name, { actions.onEditorChange(editor.copy(name = it)) }, stringResource(R.string.recipes_check_name))
                }
                is RecipeEditor.Step ->
                    VelnoTraTextField(editor.text, { actions.onEditorChange(editor.copy(text = it)) }, title, singleLine = false)
                is RecipeEditor.NewCategory ->
                    VelnoTraTextField(editor.name, { actions.onEditorChange(editor.copy(name = it)) }, title, enabled = !editor.saving)
            }
            // Each variant keeps its own error, so the lookup is repeated for each kind.
            val error = when (editor) {
                is RecipeEditor.Ingredient -> editor.error
                is RecipeEditor.Step -> editor.error
                is RecipeEditor.NewCategory -> editor.error
            }
            error?.let { Error(it.resolve()) }
        }
    }
}

@Composable
private fun Confirm(title: String, body: String, confirm: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside the dialog and "keep editing" both call the same onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onConfirm) { Text(confirm) } },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.recipes_edit_keep_editing)) } },
        title = { Text(title) },
        text = { Text(body) },
    )
}

@Composable
private fun Field(
    label: String,
    value: String,
    onChange: (String) -> Unit,
    error: com.velnotra.model.text.UiText?,
    modifier: Modifier = Modifier.fillMaxWidth(),
    singleLine: Boolean = true,
    number: Boolean = false,
) {
    // The default modifier fills the width. Callers in the time row pass weight instead, which
    // replaces it. The `number` flag only picks the keyboard type.
    VelnoTraTextField(
        value,
        onChange,
        label,
        modifier,
        error = error?.resolve(),
        singleLine = singleLine,
        keyboardType = if (number) KeyboardType.Number else KeyboardType.Text,
    )
}

@Composable
private fun Label(text: String) {
    // Section labels carry heading semantics for screen reader navigation.
    Text(text, Modifier.semantics { heading() }, style = VelnoTraTheme.typography.sectionHeading, color = VelnoTraTheme.colors.textPrimary)
}

@Composable
private fun Line(text: String, onClick: () -> Unit) {
    // The whole row is clickable, and because padding comes after clickable, the padding is part
    // of the tap target.
    Text(
        text,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = VelnoTraTheme.spacing.sm),
        style = VelnoTraTheme.typography.body,
        color = VelnoTraTheme.colors.textPrimary,
    )
}

@Composable
private fun Error(text: String) {
    // Errors use the caption style in the theme's danger color.
    Text(text, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.danger)
}
