/*
 * Renders the recipe library: a scaffold whose lazy list holds a title row, a bar that switches
 * between a mine/shared control and a search field, optional filter chips, a notice, a load status
 * and then either the archived recipes or a two-column shelf, with a pinned search bar, an add
 * pill, a done pill and bottom sheets drawn over it. RecipeLibraryScreen owns the saveable search
 * text, selected filter and add-sheet flag. It hands them down through LibraryContent,
 * RecipeLibraryContent, buildLazyContent and screenColumnContent, which turn them into
 * MutableState holders that the bar, chips and shelf read and write. Search and filter handlers
 * write their local holder before they call the matching RecipeLibraryActions callback. A recipe
 * arriving from cooking is coordinated through RecipeArrival: ArrivingCard sets its pill and
 * clears its key on a timer, and the DonePill in RecipeLibraryContent shows the pill.
 */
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import com.velnotra.designsystem.component.shell.ScreenColumn
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.model.text.resolve
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import com.velnotra.designsystem.component.shell.gutter
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.text.input.KeyboardType
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.importing.ClipboardLinkCard
import com.velnotra.designsystem.component.profile.ProfileRow
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import com.velnotra.designsystem.component.recipe.RecipeCookingCard
import com.velnotra.designsystem.component.recipe.RecipeCookingState
import com.velnotra.designsystem.component.recipe.RecipeLibraryCard
import com.velnotra.model.Recipe
import com.velnotra.model.tilePicture
import kotlinx.coroutines.delay
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import coil3.compose.rememberAsyncImagePainter
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.chip.PersonChip
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.StatusBlock
import com.velnotra.designsystem.component.feedback.StatusTone
import com.velnotra.designsystem.component.foundation.SortRow
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar
import com.velnotra.model.Dish
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import androidx.compose.animation.SizeTransform
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.platform.LocalContext
import com.velnotra.designsystem.component.chip.FilterChipGroup
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeAction
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.recipe.ArchivedRecipeRow
import com.velnotra.model.painter

/**
 * Offset in pixels into the first item below which the list still counts as at its top: an offset
 * of 20 keeps the add pill visible, while 24 or more hides it.
 */
private const val FOLD_AFTER_PX = 24
/**
 * Fade-in length of the incoming shelf when mine and shared swap; with its 55 ms delay it runs
 * from 55 to 245 ms.
 */
private const val SHELF_IN_MS = 190
/**
 * Fade-out length of the outgoing shelf; it ends at 110 ms, so the two fades overlap between 55
 * and 110 ms.
 */
private const val SHELF_OUT_MS = 110
/**
 * One height shared by the title row, the search bar row and each loading skeleton row, and also
 * the size of the open-search button.
 */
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
  // Keyed on the caller's selectedFilter: whenever that value changes, the saved local choice is
  // dropped and reseeded from it, and between such changes local taps through onSelectFilter below
  // drive it.
  var selectedFilter by rememberSaveable(state.selectedFilter) { mutableStateOf(state.selectedFilter) }
  // Keyed on importOpen in the same way, so a new importOpen value reopens or closes the add
  // sheet, while the pill and onAdd set it locally in between.
  var importSheetOpen by rememberSaveable(importOpen) { mutableStateOf(importOpen) }
  // The archive view is chosen by the literal filter id "ARCHIVED"; it removes the add pill here
  // and keeps the pinned bar hidden in LibraryContent.
  val archived = selectedFilter == "ARCHIVED"
  // Null when the caller supplies no filters; every comparison against it below is then skipped.
  val firstFilterId = state.filters.firstOrNull()?.id
  // True while a filter other than the first one is selected.
  val selectionPending by rememberSaveable {
    // Computed from the values at first composition and restored after recreation; later filter
    // changes do not recompute it. LibraryContent uses it to decide whether the search bar starts
    // open.
    mutableStateOf(firstFilterId != null && selectedFilter != firstFilterId)
  }
  // Starts true when the screen opens with typed text or a non-first filter; the first edit
  // through onSearchChange sets it false for good.
  var pending by rememberSaveable {
    mutableStateOf(search.isNotEmpty() || (firstFilterId != null && selectedFilter != firstFilterId))
  }
  // Every query is forwarded, the empty one included, so clearing the field also reaches
  // actions.onSearch.
  val onSearchChange = {
      s: String ->
      pending = false
      search = s
      actions.onSearch(s)
  }
  // Clears the search and returns to the first filter.
  val onFilterReset = {
    search = ""
    if (firstFilterId != null) selectedFilter = firstFilterId
    actions.onSearch("")
    if (firstFilterId != null) actions.onSelectFilter(firstFilterId)
  }
  // One list state drives the pill visibility, the pinned-bar check and the scroll-to-top calls
  // launched from the pinned bar's handlers.
  val listState = rememberLazyListState()

  // List is at (or within FOLD_AFTER_PX of) its top.
  val atTop by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < com.velnotra.feature.recipes.ui.FOLD_AFTER_PX } }
  // Kept as a State object and not read here, so LibraryContent reads it through
  // scrolledPast::value inside its own derivedStateOf. An index of 2 or more means items 0 and 1,
  // the title and the search bar row, have scrolled out of view.
  val scrolledPast = remember { derivedStateOf { listState.firstVisibleItemIndex >= 2 } }
  // No add button while the archived filter is shown.
  val fab: (@Composable () -> Unit)? = if (archived) null else ({
    // Visible only while atTop holds, so scrolling 24 px or more into the first item hides the
    // pill; tapping it opens the add sheet.
    FloatingActionPill(
      stringResource(R.string.recipes_library_add),
      VelnoTraIcons.plus,
      onClick = { importSheetOpen = true },
      visible = atTop,
    )
  })

  // The overlay's receiver is the scaffold's BoxScope: DonePill aligns to its top centre and each
  // sheet gets it as scope. A null state.saved passes DonePill no text, and a blank saved name
  // falls back to the unnamed string. The import actions are wrapped by closing, so each one first
  // sets importSheetOpen false and only then runs.
  VelnoTraScaffold(
    modifier = modifier, ground = ScreenGround.Canvas, bottomBar = { MainTabBar(MainTab.Recipes) }, floatingAction = fab, overlay = {
      DonePill(
        state.saved?.let { saved ->
          textResource(R.string.recipe_saved_pill, saved.ifBlank { stringResource(R.string.recipe_saved_unnamed) })
        },
        onGone = actions.onSavedGone,
        modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = VelnoTraTheme.spacing.md),
      )
      ImportSheet(
        scope = this,
        visible = importSheetOpen,
        onDismiss = { importSheetOpen = false },
        link = state.clipboard,
        actions = actions.`import`.closing { importSheetOpen = false },
      )
      PasteLinkSheet(this, state.pasteLink, actions)
      PasteTextSheet(this, state.pasteText, actions)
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
          // The inequality check above drops repeat taps on the current filter, so
          // actions.onSelectFilter only sees real changes, and the local value is always written
          // before it is forwarded.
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

/**
 * Thin read and write wrappers over a Boolean holder; each touches only state.value, and a write
 * to a holder read in composition schedules recomposition of its readers.
 */
private fun isFilterVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setFilterVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSearchActive(state: MutableState<Boolean>): Boolean = state.value

private fun setSearchActive(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Internal rather than private, so it is visible across the module; RecipeLibraryContent uses it
 * to read the current query at tap time.
 */
internal fun searchQueryValue(state: MutableState<String>): String = state.value

/**
 * Reads the selected-filter holder; createFilterChangedState, onClearSearch and
 * RecipeLibraryContent compare its value with the first filter id.
 */
private fun selectedFilterValue(state: MutableState<String>): String = state.value

// True when a search is typed or the selected filter differs from the requested one.
private fun createFilterChangedState(
    filter: String?,
    searchQuery: MutableState<String>,
    selectedFilter: MutableState<String>,
): MutableState<Boolean> = mutableStateOf(
    !searchQueryValue(searchQuery).isBlank() ||
        (filter != null && selectedFilterValue(selectedFilter) != filter),
)

private fun isSheetVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setSheetVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Writes the holder, forwards the text, then opens the sheet flag for any non-empty text; an empty
 * string leaves the flag as it was rather than closing it.
 */
private fun onSearchTextChanged(
    actions: RecipeLibraryActions,
    searchQuery: MutableState<String>,
    sheetVisible: MutableState<Boolean>,
    text: String,
) {
    setSearchQueryValue(searchQuery, text)
    actions.onSearch(text)
    if (text.isNotEmpty()) setSheetVisible(sheetVisible, true)
}

/**
 * Always clears the query and forwards "". The filter is written and forwarded only when a first
 * filter exists and differs from the selection, so a screen already on that filter gets no
 * onSelectFilter call.
 */
private fun onClearSearch(
    actions: RecipeLibraryActions,
    filter: String?,
    searchQuery: MutableState<String>,
    selectedFilter: MutableState<String>,
) {
    setSearchQueryValue(searchQuery, "")
    actions.onSearch("")
    if (filter != null && selectedFilterValue(selectedFilter) != filter) {
        setSelectedFilterValue(selectedFilter, filter)
        actions.onSelectFilter(filter)
    }
}

/**
 * Stacks three layers in one Box: the refreshable lazy list, then the pinned bar and the arrival
 * pill, which draw over it because later Box children draw on top. scrollTrigger is the
 * search-open flag and barPinned the shelf's add flag, both from LibraryContent. The list content
 * and the pinned bar write the same holders, so opening or closing search in one is seen by the
 * other.
 */
@Composable
private fun RecipeLibraryContent(
    listState: LazyListState,
    refreshState: RefreshState,
    actions: RecipeLibraryActions,
    scrollTrigger: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    onFilterChange: (String) -> Unit,
    uiState: RecipeLibraryUiState,
    barPinned: MutableState<Boolean>,
    filter: String?,
    selectedFilter: MutableState<String>,
    onClose: () -> Unit,
    showHeader: Boolean,
    filterOpen: MutableState<Boolean>,
    isPinnedState: State<Boolean>,
    padding: PaddingValues,
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Spacing between list items is the lg and xxs steps added together, the same sum
        // LibraryShelfContent uses between its own sections.
        val headerSpacing = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs
        // actions.onRefresh handles pull-to-refresh and refreshState is passed through unchanged;
        // every list item comes from buildLazyContent, called in this list scope.
        ScreenColumn(state = listState, contentPadding = padding, itemSpacing = headerSpacing, onRefresh = actions.onRefresh, refreshState = refreshState, refreshLabel = stringResource(R.string.recipes_library_refresh_detail)) {
            buildLazyContent(
                uiState = uiState,
                showHeader = showHeader,
                filterOpen = filterOpen,
                scrollTrigger = scrollTrigger,
                searchQuery = searchQuery,
                onFilterChange = onFilterChange,
                barPinned = barPinned,
                actions = actions,
                filter = filter,
                selectedFilter = selectedFilter,
                onClose = onClose,
                lazyScope = this,
            )
        }
        // Scope for the scroll-to-top launches in the pinned bar's handlers; it is cancelled when
        // this content leaves composition.
        val scope = rememberCoroutineScope()
        // Reading the derived pinned state here makes this block recompose when the list crosses
        // index 2 or the archive flag changes.
        val isPinned = readPinned(isPinnedState)
        val searchText = searchQueryValue(searchQuery)
        // A submit sends whatever the query holder holds at tap time, not the text captured during
        // this composition.
        val onSearchClick = { actions.onSearch(searchQueryValue(searchQuery)) }
        // onFilterChange is the screen's onSearchChange, so clearing passes "" through it and the
        // empty query reaches actions.onSearch.
        val onClearFilter = { onFilterChange("") }
        // True while a filter other than the first is selected; it turns off the pinned bar's
        // filters action below.
        val hasChange = filter != null && selectedFilterValue(selectedFilter) != filter
        // Closes search, drops the shelf flag and scrolls to item 0; the clear button runs this
        // right after emptying the query.
        val onClear = { syncScrollState(scope, scrollTrigger, barPinned, listState) }
        // onFocus fills SearchField's filters slot: tapping it opens search and the chip panel in
        // the list and scrolls back to item 0, where the search bar and chips are.
        PinnedLibraryBar(visible = isPinned, query = searchText,
            onQueryChange = onFilterChange, onClear = { onClearFilter(); onClear() },
            onFocus = { openSearchAndResetScroll(scope, scrollTrigger, filterOpen, listState) }, enabled = !hasChange, onSubmit = onSearchClick)
        // RecipeArrival is read directly, so this pill shows the message ArrivingCard stores
        // there, and onPillDone sets it back to null once the pill is gone.
        val pill = RecipeArrival.pill
        val onPillDone = { RecipeArrival.pill = null }
        DonePill(pill, onPillDone, Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = VelnoTraTheme.spacing.xl))
    }
}

// Toolbar content that swaps between the search field and the mine/shared segmented control.
@Composable
private fun AnimatedContentScope.RecipeLibraryTopAppBarActionsContent(
    searchQuery: MutableState<String>,
    onQueryChange: (String) -> Unit,
    uiState: RecipeLibraryUiState,
    filtersOpen: MutableState<Boolean>,
    actions: RecipeLibraryActions,
    initialSearch: String?,
    searchFocusRequester: FocusRequester,
    collapseSearch: () -> Unit,
    isSearchOpen: MutableState<Boolean>,
    selectedFilter: MutableState<String>,
    opened: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // opened is the AnimatedContent target, so each side is separate content that cross-fades;
        // the focus effect below runs once each time the search side enters composition.
        if (opened) {
            LaunchedEffect(Unit) {
                searchFocusRequester.requestFocus()
            }
            // The placeholder follows the side in uiState.whose. filtersApplied is true while the
            // selected filter differs from initialSearch, which the callers fill with the first
            // filter id.
            SearchField(
                value = searchQuery.value,
                onValueChange = onQueryChange,
                placeholder = stringResource(
                    if (uiState.whose == LibraryWhose.Mine) {
                        R.string.recipes_library_search_mine
                    } else {
                        R.string.recipes_library_search_shared
                    },
                ),
                label = stringResource(
                    R.string.recipes_library_search_label,
                ),
                tone = FieldTone.InCard,
                onFilters = {
                    toggleFilters(actions, filtersOpen)
                },
                onSearch = {
                    actions.onSearch(searchQuery.value)
                },
                onClear = {
                    onQueryChange("")
                },
                filtersApplied = initialSearch != null && selectedFilter.value != initialSearch,
                modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                focusRequester = searchFocusRequester,
            )
            // Close runs collapseSearch first, then shuts the filter panel and the search flag.
            // With the wiring from screenColumnContent, collapseSearch submits the current query,
            // then forwards "" and the first filter through the screen's reset.
            RoundIconButton(
                icon = VelnoTraIcons.Close,
                contentDescription = stringResource(
                    R.string.recipes_library_close_search,
                ),
                onClick = {
                    collapseSearch()
                    setFiltersOpen(filtersOpen, false)
                    setSearchOpen(isSearchOpen, false)
                },
            )
        } else {
            // Index 0 always stands for Mine and any other index for Shared, both when reading
            // whose and when reporting a tap.
            SegmentedControl(
                options = listOf(
                    stringResource(R.string.recipes_library_mine),
                    stringResource(R.string.recipes_library_shared),
                ),
                selectedIndex = if (uiState.whose == LibraryWhose.Mine) {
                    0
                } else {
                    1
                },
                onSelect = {
                    actions.onWhose(
                        if (it == 0) {
                            LibraryWhose.Mine
                        } else {
                            LibraryWhose.Shared
                        },
                    )
                },
                modifier = Modifier.weight(1f),
            )
            // Sets isSearchOpen, which the caller wires to the same holder AnimatedContent reads
            // as its target, so this row swaps to the search field.
            RoundIconButton(
                icon = VelnoTraIcons.Search,
                contentDescription = stringResource(
                    R.string.recipes_library_open_search,
                ),
                onClick = {
                    setSearchOpen(isSearchOpen, true)
                },
                size = LIBRARY_BAR,
            )
        }
    }
}

/**
 * Picks one side's shelf and hands it to LibraryShelfContent; a side with no entry in shelves
 * falls back to the screen-wide entries. Add raises isShelfExpanded, which LibraryContent turns
 * into opening the add sheet, and clear runs onShelfAction.
 */
@Composable
private fun AnimatedContentScope.RecipeLibraryShelfPage(
    uiState: RecipeLibraryUiState,
    actions: RecipeLibraryActions,
    isShelfExpanded: MutableState<Boolean>,
    onShelfAction: () -> Unit,
    selectedFilter: MutableState<String>,
    initialSearch: String?,
    whose: LibraryWhose,
) {
    val shelf = uiState.shelves[whose]
    val entries = shelf?.entries ?: uiState.entries
    // The shelf's own label wins, then the screen's label, then a plain recipe count.
    val countLabel = shelf?.countLabel?.resolve()
        ?: uiState.countLabel?.resolve()
        ?: pluralStringResource(
            R.plurals.recipes_library_count,
            uiState.recipeCount,
            uiState.recipeCount,
        )
    // The selected filter is passed as the filter label only when it differs from initialSearch;
    // with initialSearch null, any selected value, "" included, is passed.
    val filter = selectedFilter.value
    LibraryShelfContent(
        uiState,
        whose,
        entries,
        countLabel,
        actions,
        { setShelfExpanded(isShelfExpanded, true) },
        onShelfAction,
        if (filter != initialSearch) filter else null,
    )
}


/**
 * Flips the panel flag and notifies actions.onFilters on every toggle, closing as well as opening.
 */
private fun toggleFilters(
    actions: RecipeLibraryActions,
    filtersOpen: MutableState<Boolean>,
) {
    setFiltersOpen(filtersOpen, !isFiltersOpen(filtersOpen))
    actions.onFilters()
}

/**
 * Unlike onFilterSelected, this writes and forwards even when value is already the selected one.
 */
private fun selectFilter(
    actions: RecipeLibraryActions,
    selectedFilter: MutableState<String>,
    value: String,
) {
    setSelectedFilter(selectedFilter, value)
    actions.onSelectFilter(value)
}

/**
 * Both flags are set synchronously; the scroll runs in a launched coroutine, so this returns
 * before the list reaches item 0.
 */
private fun openSearchAndResetScroll(
    scope: CoroutineScope,
    isSearchOpen: MutableState<Boolean>,
    filtersOpen: MutableState<Boolean>,
    listState: LazyListState,
) {
    setSearchOpen(isSearchOpen, true)
    setFiltersOpen(filtersOpen, true)
    scope.launch { listState.scrollToItem(0) }
}

// Pinned bar shown at the top of the library, with its animated visibility, title row and
// search field.
@Composable
private fun PinnedLibraryBar(
    visible: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    onFocus: () -> Unit,
    enabled: Boolean,
    onSubmit: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    AnimatedVisibility(
        visible = visible,
        // Slides in and out from a third of its height above, while fading.
        enter = fadeIn() + slideInVertically { -it / 3 },
        exit = fadeOut() + slideOutVertically { -it / 3 },
    ) {
        // statusBarsPadding comes after background, so the fill reaches under the status bar while
        // the title row starts below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.background)
                .statusBarsPadding()
                .padding(bottom = VelnoTraTheme.spacing.sm),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = VelnoTraTheme.spacing.gutter,
                        end = VelnoTraTheme.spacing.md,
                        top = VelnoTraTheme.spacing.xs,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.recipes_library_title_one_line),
                    style = VelnoTraTheme.typography.sectionHeading,
                    color = colors.textPrimary,
                    modifier = Modifier
                        .weight(1f)
                        .semantics { heading() },
                )
            }
            // With enabled false, takeIf yields null, so the field receives no filters action at
            // all.
            SearchField(
                value = query,
                onValueChange = onQueryChange,
                placeholder = stringResource(R.string.recipes_library_search_hint),
                label = stringResource(R.string.recipes_library_search_label),
                onSearch = onSubmit,
                onClear = onClear,
                onFilters = onFocus.takeIf { enabled },
                tone = FieldTone.InCard,
                modifier = Modifier
                    .gutter()
                    .padding(top = VelnoTraTheme.spacing.xs),
            )
        }
    }
}

/**
 * The paste-link bottom sheet. A VelnoTraModalSheet with one recipe URL field and a single
 * full-width go button, enabled while [PasteLinkUi.canGo] is true.
 */
@Composable
private fun PasteLinkSheet(
        scope: BoxScope,
        ui: PasteLinkUi?,
        actions: RecipeLibraryActions,
) {
    // Keep the last non-null content: the visibility flag below turns false once ui is
    // null, while the sheet keeps showing this snapshot.
    val frozen = remember { mutableStateOf(ui) }
    // Each non-null ui replaces the snapshot, so the text and canGo shown always come from the
    // latest non-null value.
    if (ui != null) frozen.value = ui
    val content = frozen.value
    // Nothing is composed until ui is non-null for the first time; after that, the sheet stays
    // composed even when ui is null.
    if (content == null) return
    // Dismiss and go call straight through to actions; the sheet never changes ui itself.
    scope.VelnoTraModalSheet(
            visible = ui != null,
            onDismiss = actions.onPasteLinkClose,
            title = stringResource(R.string.recipes_add_paste_link),
            subtitle = stringResource(R.string.recipes_paste_link_subtitle),
            dismissible = true,
            footer = {
                VelnoTraButton(
                        text = stringResource(R.string.recipes_paste_go),
                        onClick = actions.onPasteLinkGo,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = content.canGo,
                        accessibilityLabel = stringResource(R.string.recipes_paste_link_go_action),
                )
            },
    ) {
        // The field's value is always content.text, so typing shows only once a new ui with the
        // edited text comes back through onPasteLinkChange.
        VelnoTraTextField(
                value = content.text,
                onValueChange = actions.onPasteLinkChange,
                label = stringResource(R.string.recipes_paste_link_label),
                modifier = Modifier.gutter(),
                placeholder = "https://…",
                keyboardType = KeyboardType.Uri,
        )
    }
}

/**
 * The paste-text bottom sheet — [PasteLinkSheet]'s sibling: one multi-line field for a
 * recipe typed or pasted as plain text, with an optional hint below it, and a single go
 * button enabled while [PasteTextUi.canGo] is true.
 */
@Composable
private fun PasteTextSheet(
        scope: BoxScope,
        ui: PasteTextUi?,
        actions: RecipeLibraryActions,
) {
    // Same last-non-null snapshot as the link sheet.
    val frozen = remember { mutableStateOf(ui) }
    if (ui != null) frozen.value = ui
    val content = frozen.value
    // As in the link sheet, nothing renders until the first non-null ui arrives.
    if (content == null) return
    scope.VelnoTraModalSheet(
            visible = ui != null,
            onDismiss = actions.onPasteTextClose,
            title = stringResource(R.string.recipes_add_paste_text),
            subtitle = stringResource(R.string.recipes_paste_text_subtitle),
            dismissible = true,
            footer = {
                VelnoTraButton(
                        text = stringResource(R.string.recipes_paste_go),
                        onClick = actions.onPasteTextGo,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = content.canGo,
                        accessibilityLabel = stringResource(R.string.recipes_paste_text_go_action),
                )
            },
    ) {
        // Multi-line with at least six lines; a null hint leaves supportingText null, and the
        // value again comes only from content.text.
        VelnoTraTextField(
                value = content.text,
                onValueChange = actions.onPasteTextChange,
                label = stringResource(R.string.recipes_paste_text_label),
                modifier = Modifier.gutter(),
                placeholder = stringResource(R.string.recipes_paste_text_hint),
                supportingText = content.hint?.resolve(),
                singleLine = false,
                minLines = 6,
        )
    }
}

// Bottom sheet with the ways to add a recipe: an optional clipboard link card, the four add
// options, and a share hint below them.
@Composable
private fun ImportSheet(
    scope: BoxScope,
    visible: Boolean,
    onDismiss: () -> Unit,
    link: ClipboardLink?,
    actions: ImportSheetActions,
) {
    val colors = VelnoTraTheme.colors
    // Shown and hidden only through visible; onDismiss is the caller's flag reset, while the row
    // actions arrive already wrapped by closing.
    scope.VelnoTraModalSheet(visible = visible, onDismiss = onDismiss, title = stringResource(R.string.recipes_library_add_a_recipe), subtitle = stringResource(R.string.recipes_add_subtitle)) {
        // The clipboard card appears only for a non-null link; otherwise the sheet starts with the
        // options panel.
        if (link != null) {
            ClipboardLinkCard(
                title = link.title,
                meta = link.meta,
                actionLabel = stringResource(R.string.recipes_add_from_clipboard),
                onAction = actions.onFromClipboard,
                modifier = Modifier.gutter(),
            )
        }
        // Each row passes its action straight through; dividers sit only between rows, so the four
        // rows get three dividers.
        VelnoTraPanel(modifier = Modifier.gutter()) {
            ProfileRow(VelnoTraIcons.link, stringResource(R.string.recipes_add_paste_link), actions.onPasteLink, subtitle = stringResource(R.string.recipes_add_paste_link_detail))
            VelnoTraDivider()
            ProfileRow(VelnoTraIcons.clipboard, stringResource(R.string.recipes_add_paste_text), actions.onPasteText, subtitle = stringResource(R.string.recipes_add_paste_text_detail))
            VelnoTraDivider()
            ProfileRow(VelnoTraIcons.camera, stringResource(R.string.recipes_add_scan), actions.onScanPhoto, subtitle = stringResource(R.string.recipes_add_scan_detail))
            VelnoTraDivider()
            ProfileRow(VelnoTraIcons.pencil, stringResource(R.string.add_create_recipe), actions.onWriteYourself, subtitle = stringResource(R.string.add_create_recipe_body))
        }
        // Share hint with the share path highlighted in the caption-strong weight.
        val hintPath = stringResource(R.string.recipes_add_share_hint_path)
        // The path is formatted into the full sentence, and the sentence is then searched for the
        // exact path text.
        val full = textResource(R.string.recipes_add_share_hint, hintPath)
        // indexOf gives -1 when the sentence does not contain the path verbatim, and the text then
        // shows with no highlight. For example, a 12-character path found at index 20 is styled
        // from 20 up to 32.
        val start = full.indexOf(hintPath)
        val hint = buildAnnotatedString {
            if (start >= 0) {
                append(full); addStyle(SpanStyle(color = colors.textSecondary, fontWeight = VelnoTraTheme.typography.captionStrong.fontWeight), start, start + hintPath.length)
            } else { append(full) }
        }
        // Centred, with side padding of the xxl and xs steps added together.
        Text(hint, modifier = Modifier.fillMaxWidth().padding(PaddingValues(horizontal = VelnoTraTheme.spacing.xxl + VelnoTraTheme.spacing.xs)), style = VelnoTraTheme.typography.caption, color = colors.textTertiary, textAlign = TextAlign.Center)
    }
}

/**
 * Renders the full screen with the sample library state.
 */
@VelnoTraScreenPreviews
@Composable
private fun LibraryPreview() = VelnoTraTheme { StaticRecipeCardPreview() }

/**
 * Renders the same sample library state as LibraryPreview.
 */
@VelnoTraScreenPreviews
@Composable
private fun ArchivedPreview() = VelnoTraTheme { StaticRecipeCardPreview() }

/**
 * The Box supplies the BoxScope the sheet needs; visible true with a null link shows the options
 * without the clipboard card, and every action does nothing.
 */
@VelnoTraScreenPreviews
@Composable
private fun ImportStartPreview() = VelnoTraTheme { Box { ImportSheet(scope = this, visible = true, onDismiss = {}, link = null, actions = ImportSheetActions(onFromClipboard = {}, onPasteLink = {}, onPasteText = {}, onScanPhoto = {}, onWriteYourself = {}).closing(close = {})) } }

// Wraps every action so that the sheet is closed before the action runs.
private fun ImportSheetActions.closing(close: () -> Unit): ImportSheetActions =
    copy(
        onFromClipboard = {
            close()
            onFromClipboard()
        },
        onPasteLink = {
            close()
            onPasteLink()
        },
        onPasteText = {
            close()
            onPasteText()
        },
        onScanPhoto = {
            close()
            onScanPhoto()
        },
        onWriteYourself = {
            close()
            onWriteYourself()
        },
    )

// Shows a recipe arriving from cooking: it starts as a cooking card, scrolls into view,
// then turns into the library card and reports the arrival before clearing it.
@Composable
private fun ArrivingCard(recipe: Recipe, actions: RecipeLibraryActions, modifier: Modifier = Modifier,) {
    // Lets the effect scroll the card's bounds into view inside the lazy list.
    val brought = remember { BringIntoViewRequester() }
    // Switches the AnimatedContent below from the cooking card to the library card.
    val settled = remember { mutableStateOf(false) }
    // Resolved during composition, because stringResource cannot be called inside the coroutine.
    val settledMsg = stringResource(R.string.recipes_library_added)
    // Keyed on Unit, so the sequence runs once each time this card enters composition and is
    // cancelled if it leaves first. Timeline: scroll at 250 ms, card swap and pill at 1850 ms, key
    // cleared at 3050 ms.
    LaunchedEffect(Unit) {
        delay(250)
        brought.bringIntoView()
        delay(1600)
        settled.value = true
        RecipeArrival.pill = settledMsg
        delay(1200)
        // Clearing the key makes LibraryShelfContent draw this recipe with the ordinary card on
        // its next pass, which removes ArrivingCard from composition.
        RecipeArrival.key = null
    }
    // May be null; the painter is then null and isPlate falls back to true below.
    val pic = recipe.dish.tilePicture()
    // Incoming content fades in over 320 ms while springing up from 86% scale, and outgoing
    // content fades over 200 ms. The requester sits on the AnimatedContent, so both states share
    // the bounds that are brought into view.
    AnimatedContent(
        targetState = settled.value,
        transitionSpec = {
            (fadeIn(tween(320)) + scaleIn(
                spring(dampingRatio = 0.55f, stiffness = 400f),
                initialScale = 0.86f,
            ))
                .togetherWith(fadeOut(tween(200)))
        },
        modifier = modifier.bringIntoViewRequester(brought),
        label = "arriving",
    ) { done ->
        if (!done) {
            // The cooking card's onClick does nothing while the arrival plays.
            RecipeCookingCard(
                caption = stringResource(R.string.recipes_library_from_cooking),
                state = RecipeCookingState.Cooking,
                onClick = {},
                source = recipe.name,
                painter = pic?.painter,
            )
        } else {
            RecipeLibraryCard(
                name = recipe.name,
                line = recipe.cardLine.resolve(),
                painter = pic?.painter,
                onClick = { actions.onOpenRecipe(recipe.key) },
                isPlate = pic?.cutout ?: true,
                isFavourite = recipe.favourite,
                onFavouriteChange = { on ->
                    actions.onFavourite(recipe.key, on)
                },
                isPublic = recipe.isPublic,
            )
        }
    }
}

/*
 * The shelf that lays out the entries for the recipe library: the people chips,
 * the received row, the sort row and the grid of cards, plus the empty and search states.
 */
@Composable
private fun LibraryShelfContent(
  state: RecipeLibraryUiState,
  whose: LibraryWhose,
  list: List<LibraryEntry>,
  sortName: String,
  actions: RecipeLibraryActions,
  onAdd: () -> Unit,
  onClear: () -> Unit,
  filterLabel: String?,
) {
  // Same spacing sum as the list items in RecipeLibraryContent.
  Column(
    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs),
  ) {
    // Show the People filter only on the Shared tab and only when there is anyone to filter by.
    if (whose == LibraryWhose.Shared && state.people.isNotEmpty()) {
      // Scrolls sideways on its own; the gutter padding follows horizontalScroll, so it sits
      // inside the scrolling content.
      Row(
        modifier =
          Modifier.fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = VelnoTraTheme.spacing.gutter),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.chip),
      ) {
        // Everyone is the filter-off state.
        FilterChip(
          label = stringResource(R.string.recipes_library_everyone),
          selected = state.person == null,
          onClick = { actions.onPerson(null) },
        )
        // Tapping the selected person again clears the filter.
        for (person in state.people) {
          // A photo is loaded only when photoUrl is non-null. Selection compares state.person with
          // each id, so tapping the person already selected sends null.
          PersonChip(
            name = person.name,
            painter = person.photoUrl?.let { rememberAsyncImagePainter(it) },
            selected = state.person == person.id,
            onClick = { actions.onPerson(person.id.takeUnless { state.person == it }) },
            contentDescription = textResource(R.string.recipes_library_from_person_action, person.name),
          )
        }
      }
    }

    // Received recipes sit at the head of the Shared list while not searching.
    if (whose == LibraryWhose.Shared && state.received.isNotEmpty() && !state.searching) {
      ReceivedRow(
        cards = state.received,
        onOpenCard = actions.onOpenReceived,
      )
    }

    // An empty list on Shared with received cards and no search shows only the row above and
    // nothing below it.
    if (list.isEmpty()) {
      // With received recipes showing on the Shared tab, the row above stands in for an empty state.
      if (whose != LibraryWhose.Shared || state.received.isEmpty() || state.searching) {
        // Order matters: searching wins over the Shared and library empty states, so a search with
        // no hits on either side shows the no-match block.
        when {
          state.searching ->
            StatusBlock(
              tone = StatusTone.Empty,
              icon = VelnoTraIcons.zoomCancel,
              title = stringResource(R.string.recipes_library_no_match),
              body =
                if (filterLabel != null) {
                  // filterLabel is the selected filter value that RecipeLibraryShelfPage passes
                  // when it differs from the first filter.
                  textResource(R.string.recipes_library_no_match_in_filter, filterLabel)
                } else {
                  stringResource(R.string.recipes_library_no_match_body)
                },
              modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxl),
              primary =
                EmptyAction(
                  stringResource(R.string.recipes_library_add_this),
                  onAdd,
                  VelnoTraIcons.plus,
                ),
              secondary =
                EmptyAction(
                  stringResource(
                    if (filterLabel != null) {
                      // With a filter label, the clear text covers both query and filter; the
                      // action is onClear either way.
                      R.string.recipes_library_clear_both
                    } else {
                      R.string.recipes_library_clear_search
                    }
                  ),
                  onClear,
                ),
            )
          // Shared with nothing in it gets a message only, with no actions.
          whose == LibraryWhose.Shared ->
            EmptyState(
              icon = VelnoTraIcons.users,
              title = stringResource(R.string.recipes_library_shared_empty),
              body = stringResource(R.string.recipes_library_shared_empty_body),
              modifier = Modifier.gutter(),
            )
          // An empty library points back at Discover.
          else -> {
            // The navigator is read during composition; the lambda below only calls it.
            val navigateTab = LocalTabNavigator.current
            StatusBlock(
              tone = StatusTone.Empty,
              icon = VelnoTraIcons.book,
              title = stringResource(R.string.recipes_library_empty),
              body = stringResource(R.string.recipes_library_empty_body),
              modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxl),
              primary =
                EmptyAction(
                  stringResource(R.string.recipes_library_add_a_recipe),
                  onAdd,
                  VelnoTraIcons.plus,
                ),
              secondary =
                EmptyAction(
                  stringResource(R.string.recipes_library_browse_discover),
                  { navigateTab(MainTab.Discover) },
                ),
            )
          }
        }
      }
    } else {
      // sortName carries the count label chosen in RecipeLibraryShelfPage; taps go straight to
      // actions.onSort.
      SortRow(
        summary = sortName,
        sortLabel = state.sortLabel.resolve(),
        onSortClick = actions.onSort,
        modifier = Modifier.gutter().padding(horizontal = VelnoTraTheme.spacing.xs),
      )
      // chunked(2) turns 5 entries into rows of 2, 2 and 1. IntrinsicSize.Max on each row, with
      // fillMaxHeight on settled cards, makes both cards in a row as tall as the taller one.
      Column(
        modifier = Modifier.gutter(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
      ) {
        // Two cards per row.
        list.chunked(2).forEach { row ->
          Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
          ) {
            // Every entry that is not LibraryEntry.Done is treated as LibraryEntry.Making.
            row.forEach { entry ->
              val recipe = (entry as? LibraryEntry.Done)?.recipe
              if (recipe == null) {
                // A recipe still being imported.
                val progress = (entry as LibraryEntry.Making).recipe
                // A null name shows the new-recipe string, and taps open the import only when
                // importId is non-null. An image URL is wrapped in a Dish, with a blank name when
                // there is none, just to get its tile picture.
                RecipeCookingCard(
                  caption = progress.name ?: stringResource(R.string.recipes_library_new_recipe),
                  source = progress.source.resolve(),
                  state =
                    when (progress.state) {
                      // Reading maps to the Cooking look; the other three states map to the
                      // cooking state of the same name.
                      RecipeInProgress.State.Starting -> RecipeCookingState.Starting
                      RecipeInProgress.State.Reading -> RecipeCookingState.Cooking
                      RecipeInProgress.State.ReadyToCheck -> RecipeCookingState.ReadyToCheck
                      RecipeInProgress.State.Failed -> RecipeCookingState.Failed
                    },
                  onClick = {
                    progress.importId?.let(actions.onOpenInProgress)
                  },
                  painter = progress.imageUrl?.let { Dish(progress.name.orEmpty(), it).tilePicture() }?.painter,
                  modifier = Modifier.weight(1f),
                )
              } else if (recipe.key == RecipeArrival.key) {
                // Only the entry whose key matches RecipeArrival.key gets the arrival animation;
                // once ArrivingCard clears the key, the entry falls to the branch below.
                ArrivingCard(recipe = recipe, actions = actions, modifier = Modifier.weight(1f))
              } else {
                val tile = recipe.dish.tilePicture()
                RecipeLibraryCard(
                  name = recipe.name,
                  line = recipe.cardLine.resolve(),
                  painter = tile?.painter,
                  isFavourite = recipe.favourite,
                  onFavouriteChange = { actions.onFavourite(recipe.key, it) },
                  isPublic = recipe.isPublic,
                  // Without a picture the card uses the cutout layout.
                  isPlate = tile?.cutout ?: true,
                  onClick = { actions.onOpenRecipe(recipe.key) },
                  modifier = Modifier.weight(1f).fillMaxHeight(),
                  isNew = recipe.isNew,
                )
              }
            }
            // Keeps a lone last card at half width.
            if (row.size == 1) Spacer(Modifier.weight(1f))
          }
        }
      }
    }
  }
}

/**
 * A titled, sideways-scrolling strip of fixed-width cards built from the received list; tapping a
 * card reports its id through onOpenCard.
 */
@Composable
private fun ReceivedRow(cards: List<ReceivedCard>, onOpenCard: (String) -> Unit) {
    val c = VelnoTraTheme.colors
    Column(
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        Text(
            stringResource(R.string.recipes_received_title),
            modifier = Modifier
                .gutter()
                .padding(horizontal = VelnoTraTheme.spacing.xs),
            color = c.textPrimary,
            style = VelnoTraTheme.typography.sectionHeading,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = VelnoTraTheme.spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            for (rec in cards) {
                // Fixed 148 dp width. The card is clipped before its background and click, so the
                // fill and the press feedback follow the block shape, and the padding after
                // clickable keeps the whole card tappable.
                Column(
                    modifier = Modifier
                        .width(148.dp)
                        .clip(VelnoTraTheme.shapes.block)
                        .background(c.surface)
                        .clickable(role = Role.Button) { onOpenCard(rec.id) }
                        .padding(VelnoTraTheme.spacing.sm),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                ) {
                    // The Box stacks the badge over the image's top-start corner.
                    Box {
                        // Kept square by aspectRatio(1f) and cropped to fill; the soft background
                        // shows wherever the image has not drawn.
                        AsyncImage(
                            model = rec.imageUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .clip(VelnoTraTheme.shapes.row)
                                .background(c.surfaceSoft),
                            contentScale = ContentScale.Crop,
                        )
                        // The badge is clipped to a circle before the accent fill and padded
                        // inside it, which gives a pill around the text.
                        if (rec.isNew) {
                            Text(
                                stringResource(R.string.recipes_received_new),
                                color = c.onAccent,
                                style = VelnoTraTheme.typography.captionStrong,
                                modifier = Modifier
                                    .padding(VelnoTraTheme.spacing.xs)
                                    .clip(CircleShape)
                                    .background(c.accent)
                                    .padding(horizontal = VelnoTraTheme.spacing.sm, vertical = 2.dp),
                            )
                        }
                    }
                    // Names wrap to two lines and the sender line to one, each ending with an
                    // ellipsis.
                    Text(
                        rec.name,
                        color = c.textPrimary,
                        style = VelnoTraTheme.typography.dishName,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        textResource(R.string.recipes_received_from, rec.from),
                        color = c.textSecondary,
                        style = VelnoTraTheme.typography.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

// Height of the search bar row.

/**
 * The scrolling body of the recipe library screen: search bar, filter chips, notice, load status,
 * and either the archived recipes or the shelf.
 */
private fun LazyListScope.screenColumnContent(
    state: RecipeLibraryUiState,
    showArchived: Boolean,
    expandedState: MutableState<Boolean>,
    searchActiveState: MutableState<Boolean>,
    onQueryChange: (String) -> Unit,
    filtersOpenState: MutableState<Boolean>,
    actions: RecipeLibraryActions,
    query: String,
    onSearchSubmit: () -> Unit,
    searchQueryState: MutableState<String>,
    shelfState: MutableState<Boolean>,
) {
    // Item 0 is the title and item 1 the search bar, which are the two rows scrolledPast counts
    // past at index 2.
    item(content = {
        Box(
            Modifier
                .gutter()
                .height(LIBRARY_BAR),
            contentAlignment = Alignment.CenterStart,
        ) {
            LibraryTitle()
        }
    })
    // Search bar, cross-fading between its collapsed and expanded forms.
    item {
        // Remembered inside the item, so the same requester survives the cross-fade and the focus
        // effect can target the new field.
        val requester = remember { FocusRequester() }
        // Keyed on the search-open flag: true shows the field and false the mine/shared control.
        // The positional arguments below pass onSearchSubmit as collapseSearch.
        AnimatedContent(
            targetState = readExpanded(expandedState),
            modifier = Modifier
                .gutter()
                .height(LIBRARY_BAR),
            transitionSpec = {
                fadeIn(animationSpec = tween(durationMillis = 160)) togetherWith
                    fadeOut(animationSpec = tween(durationMillis = 90))
            },
        ) { expanded ->
            searchBarContent(
                searchActiveState,
                onQueryChange,
                state,
                filtersOpenState,
                actions,
                query,
                requester,
                onSearchSubmit,
                expandedState,
                searchQueryState,
                this,
                expanded,
            )
        }
    }
    // Filter chips are only shown while the bar is expanded and the filter panel is open.
    if (readExpanded(expandedState) && readFiltersOpen(filtersOpenState)) {
        // Chip ids come from state.filters, and the selected chip from searchQueryState, which
        // buildLazyContent fills with the selected-filter holder.
        item(key = "filters") {
            // Resources are captured here because labelFor runs outside composition; an id with no
            // match or no label shows as empty text.
            val resources = LocalContext.current.resources
            FilterChipGroup(
                state.filters.map { it.id },
                readSearchQuery(searchQueryState),
                { onFilterSelected(actions, searchQueryState, it) },
                Modifier.gutter(),
                labelFor = { id ->
                    state.filters.firstOrNull { it.id == id }?.label?.resolve(resources) ?: ""
                },
            )
        }
    }
    val notice = state.notice
    if (notice != null) {
        // The action button appears only with an actionLabel; dismissing calls straight to
        // actions.
        item(key = "notice") {
            InlineNotice(
                notice.title.resolve(),
                Modifier.gutter(),
                notice.body?.resolve(),
                VelnoTraIcons.Refresh,
                action = notice.actionLabel?.let { NoticeAction.Button(it.resolve(), actions.onNoticeAction) },
                onDismiss = actions.onDismissNotice,
            )
        }
    }
    // Loading and Failed share the key "status", so one slot swaps content in place, and Ready
    // adds no item.
    when (val status = state.status) {
        is LoadStatus.Loading -> item(key = "status") {
            // Three blank rows of the bar height fill the space while loading.
            SkeletonGroup(status.label.resolve(), Modifier.gutter()) {
                repeat(3) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(LIBRARY_BAR),
                    )
                }
            }
        }
        is LoadStatus.Failed -> item(key = "status") {
            // onRetry is null unless the failure is retryable.
            ErrorState(
                status.title.resolve(),
                status.body.resolve(),
                Modifier.gutter(),
                onRetry = if (status.retryable) actions.onRetry else null,
            )
        }
        LoadStatus.Ready -> Unit
    }
    // Archive and shelf content appear only once status is Ready; while loading or after a
    // failure, the list ends at the status item.
    if (state.status == LoadStatus.Ready) {
        // An empty archive shows a single line of text instead of the notice, count and rows.
        if (showArchived && state.archived.isEmpty()) {
            item(key = "empty") {
                Text(stringResource(R.string.recipes_library_nothing_archived), Modifier.gutter())
            }
        } else if (showArchived) {
            // Archive view: explanatory notice, count and the archived recipes.
            item {
                VelnoTraPanel(
                    Modifier.gutter(),
                    PanelTone.Notice,
                    VelnoTraTheme.shapes.block,
                ) {
                    Text(
                        state.archiveNotice.resolve(),
                        Modifier.padding(
                            horizontal = VelnoTraTheme.spacing.cardPadding,
                            vertical = VelnoTraTheme.spacing.cardPaddingCompact,
                        ),
                        style = VelnoTraTheme.typography.caption,
                        color = VelnoTraTheme.colors.textPrimary,
                    )
                }
            }
            // The plural form is picked from state.archived.size, which also fills the number.
            item {
                Text(
                    pluralStringResource(
                        R.plurals.recipes_library_archived_count,
                        state.archived.size,
                        state.archived.size,
                    ),
                    Modifier
                        .gutter()
                        .padding(horizontal = VelnoTraTheme.spacing.xs),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }
            item {
                VelnoTraPanel(Modifier.gutter(), PanelTone.Soft) {
                    // Dividers go only between rows, so three archived recipes get two; each row's
                    // action restores that recipe by key.
                    state.archived.forEachIndexed { index, recipe ->
                        if (index > 0) VelnoTraDivider()
                        ArchivedRecipeRow(
                            recipe.dish.name,
                            recipe.categories.resolve(),
                            recipe.dish.painter(),
                            { actions.onRestore(recipe.key) },
                            fineText = recipe.detail?.resolve(),
                        )
                    }
                }
            }
        } else {
            // The AnimatedContent targets whose, so switching sides fades one shelf out and the
            // other in. SizeTransform with clip false lets content draw past the bounds while the
            // height changes.
            item(key = "shelf") {
                AnimatedContent(
                    targetState = state.whose,
                    transitionSpec = {
                        (fadeIn(animationSpec = tween(durationMillis = SHELF_IN_MS, delayMillis = 55)) togetherWith fadeOut(
                            animationSpec = tween(durationMillis = SHELF_OUT_MS),
                        ))
                            .using(SizeTransform(clip = false))
                    },
                ) { whose ->
                    shelfContent(state, actions, shelfState, onSearchSubmit, searchQueryState, query, this, whose)
                }
            }
        }
    }
}

// Small callbacks of the recipe library screen that pass card ids on, and helpers that write or
// read UI state holders.
private fun receivedRowCardClick(onClick: (String) -> Unit, card: ReceivedCard): Unit { onClick(card.id) }

private fun storeTextValue(state: MutableState<String>, s: String) { state.value = s }
private fun storeSecondTextValue(state: MutableState<String>, s: String) { state.value = s }

private fun readLeadingFlag(state: State<Boolean>): Boolean = state.value
private fun readTrailingFlag(state: State<Boolean>): Boolean = state.value

private fun setPasteLinkUi(state: MutableState<PasteLinkUi>, ui: PasteLinkUi) { state.value = ui }
private fun setPasteTextUi(state: MutableState<PasteTextUi>, ui: PasteTextUi) { state.value = ui }

/**
 * The library's list under the scaffold: search bar, filter chips, notice, load status and the
 * shelf, with the pinned bar over it once the list has scrolled past its header.
 */
@Composable
private fun LibraryContent(
    state: RecipeLibraryUiState,
    search: String,
    onSearchChange: (String) -> Unit,
    selectedFilter: String,
    firstFilterId: String?,
    selectionPending: Boolean,
    pending: Boolean,
    archived: Boolean,
    listState: LazyListState,
    scrolledPast: () -> Boolean,
    onReset: () -> Unit,
    onAdd: () -> Unit,
    onSelectFilter: (String) -> Unit,
    actions: RecipeLibraryActions,
    onRefresh: RefreshState,
    padding: PaddingValues,
) {
    // remember keeps one holder, and apply overwrites it with search on every recomposition, so it
    // mirrors the caller's text; writes made to it further down last only until LibraryContent
    // recomposes.
    val searchQuery = remember { mutableStateOf(search) }.apply { value = search }
    // The same mirroring for the selected filter.
    val selected = remember { mutableStateOf(selectedFilter) }.apply { value = selectedFilter }
    // Saved across recreation and seeded once: search starts open when the screen began with typed
    // text or with selectionPending.
    val searchOpen = rememberSaveable { mutableStateOf(search.isNotEmpty() || selectionPending) }
    // Starts false; the shelf's add action sets it true and the effect below resets it.
    val shelfExpanded = rememberSaveable { mutableStateOf(false) }
    // The shelf's "add a recipe" raises this flag; it opens the add sheet.
    LaunchedEffect(shelfExpanded.value) {
        // Resetting before calling onAdd means each true write opens the add sheet once; the
        // effect restarts on the reset, finds false and does nothing.
        if (shelfExpanded.value) {
            shelfExpanded.value = false
            onAdd()
        }
    }
    // Filter-chip panel flag, closed by default and saved across recreation.
    val filterOpen = rememberSaveable { mutableStateOf(false) }
    // Recreated when archived changes, because archived is captured as a plain value. With index 3
    // and archived false the result is true; with archived true it is always false.
    val pinned = remember(archived) { derivedStateOf { scrolledPast() && !archived } }
    // actions are copied with the screen's onSelectFilter, so filter taps further down also update
    // the screen's saved filter. The same shelfExpanded holder goes in as barPinned.
    RecipeLibraryContent(
        listState = listState,
        refreshState = onRefresh,
        actions = actions.copy(onSelectFilter = onSelectFilter),
        scrollTrigger = searchOpen,
        searchQuery = searchQuery,
        onFilterChange = onSearchChange,
        uiState = state,
        barPinned = shelfExpanded,
        filter = firstFilterId,
        selectedFilter = selected,
        // Closing the search and "clear search" both start over from the whole shelf.
        onClose = onReset,
        showHeader = true,
        filterOpen = filterOpen,
        isPinnedState = pinned,
        padding = padding,
    )
}

/** The library's title in the scaffold's top bar. */
@Composable
private fun LibraryTitle() {
    Text(
        stringResource(R.string.recipes_library_title_one_line),
        Modifier.semantics { heading() },
        style = VelnoTraTheme.typography.libraryTitle,
        color = VelnoTraTheme.colors.textPrimary,
    )
}

/** The library with its sample shelf, for previews. */
@Composable
private fun StaticRecipeCardPreview() {
    // Uses the screen's defaults: default actions, add sheet closed and default refresh state.
    RecipeLibraryScreen(RecipesSamples.library)
}

/** The list content: [screenColumnContent] with the library's own states. */
private fun buildLazyContent(
    uiState: RecipeLibraryUiState,
    showHeader: Boolean,
    filterOpen: MutableState<Boolean>,
    scrollTrigger: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    onFilterChange: (String) -> Unit,
    barPinned: MutableState<Boolean>,
    actions: RecipeLibraryActions,
    filter: String?,
    selectedFilter: MutableState<String>,
    onClose: () -> Unit,
    lazyScope: LazyListScope,
) {
    // With showHeader false the list gets no items at all.
    if (!showHeader) return
    // expandedState and searchActiveState both receive the search-open flag, query becomes the
    // first filter id or "", and searchQueryState receives the selected-filter holder. Submitting
    // sends the current query and then calls onClose.
    lazyScope.screenColumnContent(
        state = uiState,
        showArchived = uiState.showsArchive,
        expandedState = scrollTrigger,
        searchActiveState = scrollTrigger,
        onQueryChange = onFilterChange,
        filtersOpenState = filterOpen,
        actions = actions,
        query = filter ?: "",
        onSearchSubmit = { actions.onSearch(searchQuery.value); onClose() },
        searchQueryState = selectedFilter,
        shelfState = barPinned,
    )
}

/** The search bar row: the search field when [opened], else the mine/shared switch. */
@Composable
private fun searchBarContent(
    isSearchOpen: MutableState<Boolean>,
    onQueryChange: (String) -> Unit,
    state: RecipeLibraryUiState,
    filtersOpen: MutableState<Boolean>,
    actions: RecipeLibraryActions,
    initialSearch: String,
    requester: FocusRequester,
    collapseSearch: () -> Unit,
    expandedState: MutableState<Boolean>,
    selectedFilter: MutableState<String>,
    scope: AnimatedContentScope,
    opened: Boolean,
) {
    // Keyed on state.search, so new caller text replaces local edits; between such changes, typing
    // writes here before onQueryChange forwards it.
    val text = rememberSaveable(state.search) { mutableStateOf(state.search) }
    with(scope) {
        // An initialSearch of "" becomes null, which turns filtersApplied off; when called from
        // screenColumnContent, both choices for isSearchOpen are the same holder.
        RecipeLibraryTopAppBarActionsContent(
            searchQuery = text,
            onQueryChange = { text.value = it; onQueryChange(it) },
            uiState = state,
            filtersOpen = filtersOpen,
            actions = actions,
            initialSearch = initialSearch.ifEmpty { null },
            searchFocusRequester = requester,
            collapseSearch = collapseSearch,
            isSearchOpen = if (opened) expandedState else isSearchOpen,
            selectedFilter = selectedFilter,
            opened = opened,
        )
    }
}

/** One side's shelf inside the animated switch between mine and shared. */
@Composable
private fun shelfContent(
    state: RecipeLibraryUiState,
    actions: RecipeLibraryActions,
    shelfState: MutableState<Boolean>,
    onShelfAction: () -> Unit,
    selectedFilter: MutableState<String>,
    initialSearch: String,
    scope: AnimatedContentScope,
    whose: LibraryWhose,
) {
    with(scope) {
        // An empty initialSearch becomes null here too; with(scope) supplies the
        // AnimatedContentScope receiver the page needs.
        RecipeLibraryShelfPage(state, actions, shelfState, onShelfAction, selectedFilter, initialSearch.ifEmpty { null }, whose)
    }
}

/** Clearing from the pinned bar: back to the top, with the bar unpinned and search closed. */
private fun syncScrollState(
    scope: CoroutineScope,
    searchOpen: MutableState<Boolean>,
    barPinned: MutableState<Boolean>,
    listState: LazyListState,
) {
    // The flags are cleared synchronously; the scroll to item 0 is launched and finishes later.
    setSearchOpen(searchOpen, false)
    setShelfExpanded(barPinned, false)
    scope.launch { listState.scrollToItem(0) }
}

/** A chip tapped in the filter group: selects it locally and tells the view model. */
private fun onFilterSelected(actions: RecipeLibraryActions, selectedFilter: MutableState<String>, id: String) {
    // A repeat tap on the selected chip returns before writing or forwarding anything.
    if (readSearchQuery(selectedFilter) == id) return
    setSelectedFilterValue(selectedFilter, id)
    actions.onSelectFilter(id)
}

/**
 * Each helper below only reads or writes value on the holder passed in.
 */
private fun setSearchQueryValue(state: MutableState<String>, value: String) { state.value = value }
private fun setSelectedFilterValue(state: MutableState<String>, value: String) { state.value = value }
private fun setSelectedFilter(state: MutableState<String>, value: String) { state.value = value }
private fun readSearchQuery(state: MutableState<String>): String = state.value
private fun readPinned(state: State<Boolean>): Boolean = state.value
private fun readExpanded(state: MutableState<Boolean>): Boolean = state.value
private fun readFiltersOpen(state: MutableState<Boolean>): Boolean = state.value
private fun isFiltersOpen(state: MutableState<Boolean>): Boolean = state.value
private fun setFiltersOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setSearchOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun setShelfExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
