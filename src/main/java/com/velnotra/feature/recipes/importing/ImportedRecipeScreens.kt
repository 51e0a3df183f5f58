package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.importing.DraftField
import com.velnotra.designsystem.component.importing.DraftGroupName
import com.velnotra.designsystem.component.importing.DraftIngredientEditRow
import com.velnotra.designsystem.component.importing.DraftStepEditRow
import com.velnotra.designsystem.component.importing.SourceCard
import com.velnotra.designsystem.component.importing.VideoThumbnail
import com.velnotra.designsystem.component.recipe.FormLabel
import com.velnotra.designsystem.component.recipe.FormScreenHeader
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

// Lays out the editable fields of an imported recipe; local edits are reset whenever a new state arrives.
@Composable
fun ImportEditScreen(
  state: ImportEditUiState,
  modifier: Modifier = Modifier,
  actions: ImportedRecipeActions = ImportedRecipeActions(),
) {
  // Keys are compared by equals, so an equal copy of the state keeps the user's text, and a
  // changed one drops every local edit below.
  val nameText = rememberSaveable(state) { mutableStateOf(state.name) }
  val descriptionText = rememberSaveable(state) { mutableStateOf(state.description) }
  // Kept as a list, so `+` appends in tap order and `-` removes only the first matching entry.
  val selectedCategories = rememberSaveable(state) { mutableStateOf(state.selectedCategories.toList()) }
  val prepText = rememberSaveable(state) { mutableStateOf(state.prep) }
  val cookText = rememberSaveable(state) { mutableStateOf(state.cook) }
  val servesText = rememberSaveable(state) { mutableStateOf(state.serves) }
  val notesText = rememberSaveable(state) { mutableStateOf(state.notes) }
  VelnoTraScaffold(modifier = modifier) { padding ->
    ScreenColumn(padding) {
      item {
        FormScreenHeader(
          title = stringResource(R.string.recipes_options_edit),
          onCancel = actions.onClose,
          saveLabel = stringResource(R.string.recipes_save),
          onSave = actions.onSave,
        )
      }
      item {
        SourceCard(
          title = stringResource(R.string.recipes_import_source_video),
          subtitle = "${state.video.channel} · ${state.video.duration}",
          action = stringResource(R.string.recipes_import_change_link),
          onAction = actions.onChangeLink,
          modifier = Modifier.gutter(),
          icon = { Icon(VelnoTraIcons.video, contentDescription = null) },
        )
      }
      item {
        VideoThumbnail(
          title = stringResource(R.string.recipes_import_frame),
          duration = state.video.duration,
          timestamp = stringResource(R.string.recipes_import_frame_spoken),
          modifier = Modifier.gutter().fillMaxWidth(),
          height = 150.dp,
          playSize = 46.dp,
        ) {
          // Pinned to the bottom-left corner of the thumbnail with a small inset so it doesn't
          // cover the play control.
          VelnoTraButton(
            text = stringResource(R.string.recipes_import_change_photo),
            onClick = actions.onChangePhoto,
            style = ButtonStyle.Outline,
            size = ButtonSize.Compact,
            leadingIcon = VelnoTraIcons.camera,
            modifier = Modifier.align(Alignment.BottomStart).padding(VelnoTraTheme.spacing.xs),
          )
        }
      }
      item {
        DraftField(
          labelText = stringResource(R.string.recipes_import_field_name),
          value = nameText.value,
          onValueChange = remember(nameText) { { e: String -> nameText.value = e } },
          badge = stringResource(R.string.recipes_import_field_required),
          modifier = Modifier.gutter(),
        )
      }
      item {
        DraftField(
          labelText = stringResource(R.string.recipes_import_field_description),
          value = descriptionText.value,
          onValueChange = remember(descriptionText) { { e: String -> descriptionText.value = e } },
          modifier = Modifier.gutter(),
          height = 72.dp,
          singleLine = false,
        )
      }
      item {
        Column(
          modifier = Modifier.gutter(),
          verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        ) {
          FormLabel(
            text = stringResource(R.string.recipes_import_field_categories),
            hint = stringResource(R.string.recipes_import_categories_hint),
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
          )
          FlowRow(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip),
          ) {
            // isSelected is read at composition, so each chip toggles against what it last showed,
            // not against a later value.
            state.categories.forEach { category ->
              val isSelected = category in selectedCategories.value
              // The local list changes before the callback runs, so the chip flips at once even if
              // the new state arrives later.
              FilterChip(
                label = category,
                selected = isSelected,
                onClick = {
                  selectedCategories.value =
                    if (isSelected) selectedCategories.value - category else selectedCategories.value + category
                  actions.onToggleCategory(category)
                },
              )
            }
          }
        }
      }
      item {
        Row(
          modifier = Modifier.gutter(),
          horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
          verticalAlignment = Alignment.Top,
        ) {
          // All three fields have equal weight, so they split the row width into thirds whatever
          // their text length.
          DraftField(
            labelText = stringResource(R.string.recipes_import_field_prep),
            value = prepText.value,
            onValueChange = remember(prepText) { { e: String -> prepText.value = e } },
            modifier = Modifier.weight(1f),
          )
          DraftField(
            labelText = stringResource(R.string.recipes_import_field_cook),
            value = cookText.value,
            onValueChange = remember(cookText) { { e: String -> cookText.value = e } },
            modifier = Modifier.weight(1f),
          )
          DraftField(
            labelText = stringResource(R.string.recipes_import_field_serves),
            value = servesText.value,
            onValueChange = remember(servesText) { { e: String -> servesText.value = e } },
            highlighted = state.servesGuessed,
            modifier = Modifier.weight(1f),
          )
        }
      }
      item {
        Column(
          modifier = Modifier.gutter(),
          verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
        ) {
          FormLabel(
            text = stringResource(R.string.recipes_ingredients),
            hint = pluralStringResource(R.plurals.recipes_import_to_check, state.toCheck, state.toCheck),
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
          )
          // A group with a null title is drawn without a heading; its ingredients still follow.
          state.groups.forEach { section ->
            section.title?.let { title ->
              DraftGroupName(title, onRename = remember(actions, title) { { actions.onRenameGroup(title) } })
            }
            section.items.forEach { line ->
              DraftIngredientEditRow(
                quantity = line.quantity,
                unit = line.unit,
                name = line.name,
                onQuantityChange = remember { { _: String -> } },
                onUnitChange = remember { { _: String -> } },
                onNameChange = remember { { _: String -> } },
                onRemove = remember(actions, line) { { actions.onRemoveIngredient(line.name) } },
                highlighted = line.flag != null,
              )
            }
          }
          Row(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
            verticalAlignment = Alignment.Top,
          ) {
            VelnoTraButton(
              text = stringResource(R.string.recipes_import_add_ingredient),
              onClick = actions.onAddIngredient,
              style = ButtonStyle.Tint,
              size = ButtonSize.Compact,
              leadingIcon = VelnoTraIcons.plus,
            )
            VelnoTraButton(
              text = stringResource(R.string.recipes_import_add_group),
              onClick = actions.onAddGroup,
              style = ButtonStyle.Tint,
              size = ButtonSize.Compact,
              leadingIcon = VelnoTraIcons.plus,
            )
          }
        }
      }
      item {
        Column(
          modifier = Modifier.gutter(),
          verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
          FormLabel(
            text = stringResource(R.string.recipes_steps),
            hint = stringResource(R.string.recipes_import_steps_hint),
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
          )
          // Compared against zero-based indexes, so a value matching no index leaves every row
          // unfocused.
          val focused = state.focusedStep
          state.steps.forEachIndexed { index, step ->
            DraftStepEditRow(
              number = index + 1,
              text = step.text,
              onTextChange = remember { { _: String -> } },
              time = step.time,
              onPlay = remember(actions, step) { { actions.onPlayVideo(step.time) } },
              onChangeTime = remember(actions, index) { { actions.onChangeTime(index) } },
              focused = focused == index,
            )
          }
          VelnoTraButton(
            text = stringResource(R.string.recipes_import_add_step),
            onClick = actions.onAddStep,
            style = ButtonStyle.Tint,
            size = ButtonSize.Compact,
            leadingIcon = VelnoTraIcons.plus,
          )
        }
      }
      item {
        DraftField(
          labelText = stringResource(R.string.recipes_notes),
          value = notesText.value,
          onValueChange = remember(notesText) { { e: String -> notesText.value = e } },
          hint = stringResource(R.string.recipes_import_notes_hint),
          modifier = Modifier.gutter(),
          height = 72.dp,
          singleLine = false,
        )
      }
    }
  }
}
