package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.FloatingActionPill
import com.velnotra.designsystem.component.feedback.DonePill
import com.velnotra.designsystem.component.feedback.RefreshState
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenGround
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.textResource

private const val FOLD_AFTER_PX = 24
private const val SHELF_IN_MS = 190
private const val SHELF_OUT_MS = 110
private val LIBRARY_BAR = 52.dp

/**
 * Recipe library: search, filter chips, the recipe list, the "Add recipe" pill and the import/paste
 * sheets. Driven by [RecipeLibraryUiState]; user actions are routed through [RecipeLibraryActions].
 */
@Composable
fun RecipeLibraryScreen(
  state: RecipeLibraryUiState,
  modifier: Modifier = Modifier,
  actions: RecipeLibraryActions = RecipeLibraryActions(),
  importOpen: Boolean = false,
  refresh: RefreshState = RefreshState(),
) {
  // The caller's `state.search` only seeds the field; after that the user's typing drives it.
  var search by rememberSaveable { mutableStateOf(state.search) }
  // Keyed on the caller's filter: a new state.selectedFilter replaces the local choice, while
  // local taps persist until that key changes.
  var selectedFilter by rememberSaveable(state.selectedFilter) { mutableStateOf(state.selectedFilter) }
  // Keyed on importOpen, so the sheet follows each new value from the caller; closing it locally
  // holds until importOpen changes.
  var importSheetOpen by rememberSaveable(importOpen) { mutableStateOf(importOpen) }
  val archived = selectedFilter == "ARCHIVED"
  val firstFilterId = state.filters.firstOrNull()?.id
  // True while a filter other than the first one is selected.
  val selectionPending by rememberSaveable {
    mutableStateOf(firstFilterId != null && selectedFilter != firstFilterId)
  }
  // Starts true when a saved search or a non-first filter is restored; the first search edit sets
  // it false and nothing here sets it true again.
  var pending by rememberSaveable {
    mutableStateOf(search.isNotEmpty() || (firstFilterId != null && selectedFilter != firstFilterId))
  }
  // An empty query is not forwarded, so clearing the field sends nothing to
  // actions.onSearchChange.
  val onSearchChange = {
      s: String ->
      pending = false
      search = s
      if (s.isNotEmpty()) actions.onSearchChange(s)
  }
  // Clears the search and returns to the first filter.
  val onFilterReset = {
    search = ""
    if (firstFilterId != null) selectedFilter = firstFilterId
    actions.reset()
  }
  val listState = rememberLazyListState()

  // List is at (or within FOLD_AFTER_PX of) its top.
  val atTop by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < com.velnotra.feature.recipes.ui.FOLD_AFTER_PX } }
  // Kept as State and passed as scrolledPast::value, so only the reader recomposes; true once the
  // third item or later is first visible.
  val scrolledPast = remember { derivedStateOf { listState.firstVisibleItemIndex >= 2 } }
  // No add button while the archived filter is shown.
  val fab: (@Composable () -> Unit)? = if (archived) null else ({
    // Shown only while the list is within FOLD_AFTER_PX of the first item's top.
    FloatingActionPill(
      stringResource(R.string.recipes_library_add),
      VelnoTraIcons.plus,
      onClick = { importSheetOpen = true },
      visible = atTop,
    )
  })

  VelnoTraScaffold(
    modifier = modifier, ground = ScreenGround.Canvas, titleContent = {
      LibraryTitle()
    }, fab = fab, overlays = {
      DonePill(
        state.saved?.let { saved ->
          textResource(R.string.recipe_saved_pill, saved.ifBlank { stringResource(R.string.recipe_saved_unnamed) })
        },
        dismiss = actions.onSavedGone,
        modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = VelnoTraTheme.spacing.md),
      )
      ImportSheet(
        open = importSheetOpen,
        onClose = { importSheetOpen = false },
        link = state.clipboard,
        actions = actions.`import`.closing { importSheetOpen = false },
      )
      PasteLinkSheet(state.pasteLink, actions)
      PasteTextSheet(state.pasteText, actions)
    }) { padding ->
    LibraryContent(
      state = state,
      search = search,
      onSearchChange = onSearchChange,
      selectedFilter = selectedFilter,
      firstFilterId = firstFilterId,
      selectionPending = selectionPending,
      pending = pending,
      archived = archived,
      listState = listState,
      scrolledPast = scrolledPast::value,
      onReset = onFilterReset,
      onAdd = { importSheetOpen = true },
      onSelectFilter = {
        filter ->
        if (filter != selectedFilter) {
          // Re-tapping the selected chip is ignored, so actions.onSelectFilter fires only on a
          // real change.
          selectedFilter = filter
          actions.onSelectFilter(filter)
        }
      },
      actions = actions,
      onRefresh = refresh,
      padding = padding,
    )
  }
}
