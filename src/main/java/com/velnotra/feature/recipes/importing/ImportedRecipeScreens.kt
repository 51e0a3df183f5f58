package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import com.velnotra.designsystem.component.recipe.IngredientGroupHeader
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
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
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.MutableState
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.model.text.categoryText
import com.velnotra.model.text.resolve
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.feedback.StatRings
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.importing.SourceLineWithAction
import com.velnotra.designsystem.component.importing.TimestampChip
import com.velnotra.designsystem.component.importing.VideoHero
import com.velnotra.designsystem.component.meal.MealStat
import com.velnotra.designsystem.component.recipe.RecipeActionBar
import com.velnotra.designsystem.component.recipe.StepRow
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.textResource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableIntStateOf
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.feedback.LinearProgress
import com.velnotra.designsystem.component.importing.CookAlongPlayer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import com.velnotra.designsystem.component.importing.CookStepState
import com.velnotra.designsystem.component.recipe.IngredientRow
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews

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
          label = stringResource(R.string.recipes_import_field_name),
          value = nameText.value,
          onValueChange = remember(nameText) { { e: String -> nameText.value = e } },
          badge = stringResource(R.string.recipes_import_field_required),
          modifier = Modifier.gutter(),
        )
      }
      item {
        DraftField(
          label = stringResource(R.string.recipes_import_field_description),
          value = descriptionText.value,
          onValueChange = remember(descriptionText) { { e: String -> descriptionText.value = e } },
          modifier = Modifier.gutter(),
          minHeight = 72.dp,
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
            label = stringResource(R.string.recipes_import_field_prep),
            value = prepText.value,
            onValueChange = remember(prepText) { { e: String -> prepText.value = e } },
            modifier = Modifier.weight(1f),
          )
          DraftField(
            label = stringResource(R.string.recipes_import_field_cook),
            value = cookText.value,
            onValueChange = remember(cookText) { { e: String -> cookText.value = e } },
            modifier = Modifier.weight(1f),
          )
          DraftField(
            label = stringResource(R.string.recipes_import_field_serves),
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
          label = stringResource(R.string.recipes_notes),
          value = notesText.value,
          onValueChange = remember(notesText) { { e: String -> notesText.value = e } },
          hint = stringResource(R.string.recipes_import_notes_hint),
          modifier = Modifier.gutter(),
          minHeight = 72.dp,
          singleLine = false,
        )
      }
    }
  }
}

@Composable
private fun FlowRowScope.categoryChips(
    state: ImportEditUiState,
    actions: ImportedRecipeActions,
    selected: MutableState<List<String>>,
) {
    state.categories.forEach { id ->
        val selectedCategory = id in selected.value
        // The click lambda is rekeyed on selectedCategory, so it never toggles from a stale
        // membership value. An id is added only when absent, so the selection never holds
        // duplicates.
        FilterChip(
            label = categoryText(id).resolve(),
            selected = selectedCategory,
            // Tapping a chip adds its category to the selection or removes it.
            onClick = remember(selected, selectedCategory, id) {
                { selected.value = if (selectedCategory) selected.value - id else selected.value + id }
            },
        )
    }
    // Always placed after the chips, so adding a new category stays possible even when
    // state.categories is empty.
    VelnoTraButton(text = stringResource(R.string.recipes_import_category_new), onClick = actions.onNewCategory, style = ButtonStyle.Tint, size = ButtonSize.Compact, leadingIcon = VelnoTraIcons.plus, accessibilityLabel = stringResource(R.string.recipes_import_category_new_action))
}

/** Detail screen of a saved recipe that was imported from a video. */
@Composable
fun SavedRecipeScreen(
    state: SavedRecipeUiState,
    modifier: Modifier = Modifier,
    actions: ImportedRecipeActions = ImportedRecipeActions(),
) {
    // Keyed on state, so each new state object resets the flag to state.favourite. Between state
    // changes, toggles made here survive recreation because the value is saveable.
    var favourite by rememberSaveable(state) { mutableStateOf(state.favourite) }

    VelnoTraScaffold(
        modifier = modifier,
        topBar = {
            RecipeActionBar(
                primaryText = stringResource(R.string.recipes_detail_add_to_plan),
                primaryIcon = VelnoTraIcons.calendarDots,
                onPrimary = actions.onAddToPlan,
                onTertiary = actions.onEdit,
            )
        },
    ) { padding ->
        ScreenColumn(PaddingValues(bottom = padding.calculateBottomPadding())) {
            item {
                // Favourite changes from the hero only update the local flag.
                VideoHero(
                    duration = state.video.duration,
                    onPlay = { actions.onPlayVideo(null) },
                    onBack = actions.onBack,
                    favourite = favourite,
                    onFavouriteToggle = { favourite = it },
                    onOptions = actions.onMore,
                )
            }
            item {
                SourceLineWithAction(
                    text = textResource(R.string.recipes_import_from_youtube_channel, state.video.channel),
                    modifier = Modifier.gutter(),
                    action = {
                        VelnoTraButton(
                            text = stringResource(R.string.recipes_import_open_youtube),
                            onClick = actions.onOpenInYouTube,
                            style = ButtonStyle.Secondary,
                            size = ButtonSize.Compact,
                            leadingIcon = VelnoTraIcons.externalLink,
                        )
                    },
                )
            }
            item {
                // Tags, title and description are centred inside a wider horizontal inset than the
                // gutter used by the other sections.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = VelnoTraTheme.spacing.xxxl),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                        verticalAlignment = Alignment.Top,
                    ) {
                        state.tags.forEach { Tag(it) }
                    }
                    // Marked as a heading so accessibility services can jump straight to the
                    // recipe name.
                    Text(
                        text = state.name,
                        color = VelnoTraTheme.colors.textPrimary,
                        style = VelnoTraTheme.typography.recipeTitle.ownDirection(),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.semantics { heading() },
                    )
                    Text(
                        text = state.description,
                        color = VelnoTraTheme.colors.textTertiary,
                        style = VelnoTraTheme.typography.body.ownDirection(),
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // Each stat's unit and label are resolved to text here, before reaching StatRings. The
            // ring size is fixed at 22.dp in compact mode.
            item {
                StatRings(
                    stats = state.stats.map { MealStat(it.value, it.unit.resolve(), it.label.resolve()) },
                    modifier = Modifier.fillMaxWidth(),
                    compact = true,
                    ringSize = 22.dp,
                )
            }
            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                ) {
                    // Counts items across all groups, so groups of 3 and 4 give 7. The count is
                    // passed twice: once to choose the plural form and once as the format
                    // argument.
                    val count = state.groups.sumOf { it.items.size }
                    SectionHeader(
                        title = stringResource(R.string.recipes_ingredients),
                        subtitle = pluralStringResource(R.plurals.recipes_items_count, count, count),
                    )
                    IngredientGroups(state.groups) {}
                }
            }
            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                ) {
                    SectionHeader(
                        title = stringResource(R.string.recipes_steps),
                        subtitle = stringResource(R.string.recipes_import_steps_watch_hint),
                    )
                    VelnoTraPanel {
                        state.steps.forEachIndexed { index, step ->
                            if (index > 0) VelnoTraDivider()
                            // Step numbers shown are 1-based, so the first list entry displays as
                            // 1.
                            StepRow(
                                number = index + 1,
                                text = step.text,
                                meta = step.time?.let { time ->
                                    {
                                        // The chip passes the step's own time to onPlayVideo,
                                        // while the hero's play button passes null.
                                        TimestampChip(
                                            label = time,
                                            onClick = { actions.onPlayVideo(time) },
                                        )
                                    }
                                },
                            )
                        }
                    }
                }
            }
            item {
                Text(
                    text = state.attribution.resolve(),
                    color = VelnoTraTheme.colors.textTertiary,
                    style = VelnoTraTheme.typography.fine,
                    modifier = Modifier
                        .gutter()
                        .padding(horizontal = VelnoTraTheme.spacing.xs),
                )
            }
        }
    }
}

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
                text = state.markEatenLabel.resolve(),
                onClick = { actions.onFinishCooking(true) },
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = VelnoTraIcons.check,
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
                text = stringResource(R.string.recipes_import_previous_step),
                onClick = actions.onPreviousStep,
                style = ButtonStyle.Soft,
                leadingIcon = VelnoTraIcons.chevronLeft,
                enabled = backEnabled,
            )
            // On the last step, Next is replaced by a finish button that calls
            // onFinishCooking(false). It turns Secondary, with the "just finish" text, whenever
            // the mark-eaten button is shown above it.
            if (state.onLastStep) {
                VelnoTraButton(
                    text = stringResource(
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
                    text = stringResource(R.string.recipes_import_next_step),
                    onClick = actions.onNextStep,
                    modifier = Modifier.weight(1f),
                    trailingIcon = VelnoTraIcons.chevron,
                    enabled = !state.busy,
                )
            }
        }
    }
}

/**
 * Each preview wraps its screen in VelnoTraTheme and passes only default-constructed state and
 * actions, so it needs no other setup.
 */
@VelnoTraScreenPreviews
@Composable
private fun ImportEditPreview() {
    VelnoTraTheme { ImportEditScreen(state = ImportSamples.edit, actions = ImportedRecipeActions()) }
}

@VelnoTraScreenPreviews
@Composable
private fun SavedPreview() {
    VelnoTraTheme { SavedRecipeScreen(state = ImportSamples.saved, actions = ImportedRecipeActions()) }
}

@VelnoTraScreenPreviews
@Composable
private fun CookAlongPreview() {
    VelnoTraTheme { CookAlongScreen(state = ImportSamples.cookAlong, actions = ImportedRecipeActions()) }
}

/** The ingredients in their groups, each group under its own heading when it has one. */
@Composable
private fun IngredientGroups(groups: List<DraftIngredientGroup>, onIngredient: (DraftIngredient) -> Unit) {
    VelnoTraPanel {
        groups.forEach { group ->
            group.title?.let { IngredientGroupHeader(it) }
            group.items.forEachIndexed { index, ingredient ->
                if (index > 0) VelnoTraDivider()
                IngredientRow(quantity = ingredient.quantity, name = ingredient.name, modifier = Modifier.clickable { onIngredient(ingredient) })
            }
        }
    }
}

/** One step of the cook-along list; steps still to come read quieter than the one in hand. */
@Composable
private fun CookStepRow(step: CookStep, isFoldable: Boolean) {
    StepRow(
        number = step.number,
        text = step.text,
        pending = isFoldable && step.state == CookStepState.Next,
        highlighted = step.state == CookStepState.Playing,
    )
}

/** The list under the tabs: [cookAlongItems] for the selected tab. */
private fun cookAlongLazyContent(state: CookAlongUiState, stepState: MutableIntState, actions: ImportedRecipeActions, scope: LazyListScope) {
    scope.cookAlongItems(state, stepState, actions)
}

private fun cookAlongStep(stepState: MutableIntState): Int = stepState.intValue

private fun setCookAlongStep(stepState: MutableIntState, step: Int) {
    stepState.intValue = step
}
