/*
 * Renders four Compose screens from state objects passed in and sends every user intent back
 * through action callbacks: the discover feed, the search input screen with its suggestions, the
 * search results list with its filter sheet, and the curated recipe page. Each screen keeps only
 * small local UI state, such as the open menu sheet, the explore sheet selection, the draft query,
 * whether the filter sheet is open, and which step photo is being viewed. List content is built in
 * non-composable LazyListScope builders, so any string those builders need is resolved by the
 * calling composable first and passed in. Helpers further down map facet filters, search hits and
 * recipe parts to labels, keys and rows.
 */
package com.velnotra.feature.discover.ui

import com.velnotra.designsystem.component.feedback.SkeletonRows
import com.velnotra.designsystem.component.chip.RemovableChip
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.model.meal.RecipeParts
import com.velnotra.feature.recipes.ui.AddToPlanSheet
import com.velnotra.designsystem.component.recipe.RecipeActionBar
import com.velnotra.designsystem.component.shell.CompactTitleBar
import com.velnotra.designsystem.component.feedback.ToastHostState
import androidx.compose.foundation.lazy.LazyListState
import android.net.Uri
import android.content.Intent
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.EmptyState
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.discover.R
import com.velnotra.model.PrefetchPhotos
import com.velnotra.model.discover.CuratedMenu
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.text.resolve
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonLine
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.discover.SearchHit
import com.velnotra.model.discover.SearchIdea
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.form.SearchField
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import com.velnotra.data.mapper.valueOf
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.text.textResource
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.model.discover.SearchRequest
import androidx.compose.foundation.lazy.LazyItemScope
import com.velnotra.designsystem.component.button.RoundIconButton
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.model.discover.SearchGroup
import com.velnotra.model.discover.SearchType
import androidx.compose.foundation.lazy.LazyRow
import kotlin.Pair
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.FlowRow
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.minutesText
import com.velnotra.model.text.uiText
import kotlin.text.replace
import kotlin.text.toIntOrNull
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import com.velnotra.designsystem.component.feedback.FailedPage
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar
import com.velnotra.feature.discover.live.placedLine
import com.velnotra.feature.recipes.live.InstagramLinks
import com.velnotra.feature.recipes.live.YouTubeLinks
import com.velnotra.feature.recipes.ui.RecipeVideoFrame
import com.velnotra.feature.recipes.ui.RecipeVideoSource
import com.velnotra.feature.recipes.ui.ShownStep
import com.velnotra.feature.recipes.ui.StepViewer
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.meal.RecipePartBlock
import androidx.compose.foundation.clickable
import androidx.compose.ui.semantics.Role
import com.velnotra.designsystem.component.recipe.RecipeFigures
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.model.text.labelText
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import com.velnotra.designsystem.component.recipe.IngredientAmount
import com.velnotra.designsystem.component.recipe.ingredientName
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.recipe.StepNumber
import com.velnotra.model.rememberPhotoRequest
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.domain.recipe.RecipeForms
import kotlin.collections.listOfNotNull

/**
 * Lays out the discover feed as a single refreshable column: header, then search entry points,
 * stale notice and page status, then one item per feed section, then an empty state. Menu shelves
 * do not navigate; they open a modal sheet listing the chosen menu's recipes, and picking a recipe
 * there opens it and closes the sheet.
 */
@Composable
fun DiscoverScreen(
    state: DiscoverUiState,
    actions: DiscoverActions,
    modifier: Modifier = Modifier,
) {
    // The curated menu shown in the modal sheet, or null while the sheet is closed.
    var selectedMenu by remember { mutableStateOf<CuratedMenu?>(null) }
    // Gathers photo URLs from every section that has pictures, so the images can be fetched before
    // their rows scroll into view.
    val imageUrl = state.sections.flatMap { it.photoUrls() }
    PrefetchPhotos(imageUrl)
    // The modal sheet lives in the scaffold overlay and is visible exactly while selectedMenu is
    // non-null; dismissing it resets the value to null.
    VelnoTraScaffold(
        bottomBar = { MainTabBar(MainTab.Discover) },
        modifier = modifier,
        overlay = {
            VelnoTraModalSheet(
                visible = selectedMenu != null,
                onDismiss = { selectedMenu = null },
                title = selectedMenu?.title.orEmpty(),
                subtitle = selectedMenu?.description,
            ) {
                // The null check guards the sheet content during the frames where the sheet is
                // still shown but the menu was already cleared.
                selectedMenu?.let { menu ->
                    MenuRecipes(
                        menu,
                        remember(actions) {
                            { recipe: CuratedRecipeCard ->
                                actions.openRecipe(recipe)
                                // Clearing after openRecipe closes the sheet, so the recipe screen
                                // is not covered by it on return.
                                selectedMenu = null
                            }
                        },
                    )
                }
            }
        },
    ) { contentPadding ->
        ScreenColumn(
            contentPadding = contentPadding,
            refreshState = state.refresh,
            onRefresh = actions.refresh,
            refreshLabel = stringResource(R.string.discover_refresh_detail),
        ) {
            // Fixed string keys like this one share the key space with the section ids used
            // further down, so a section id must not equal "header", "search", "stale" or any of
            // the other literals.
            item(key = "header") { ScreenHeader(title = stringResource(R.string.discover_title)) }
            // Search entry points are hidden while discover is unavailable.
            if (!state.unavailable) {
                // Both search rows are dropped while the feed is unavailable, so neither search
                // nor popular ideas can be reached from here in that case.
                item(key = "search") { SearchPill(actions.openSearch) }
                item(key = "popular_searches") { PopularSearches(actions.openIdea) }
            }
            // The notice is independent of the page status, so it can appear above a loading
            // skeleton or an error.
            if (state.staleNotice) {
                item(key = "stale") {
                    InlineNotice(
                        title = stringResource(R.string.discover_stale_title),
                        body = stringResource(R.string.discover_stale_body),
                        tone = NoticeTone.Accent,
                        onDismiss = actions.dismissStale,
                        modifier = Modifier.gutter(),
                    )
                }
            }
            // Loading and Failed each add a single status row; Ready adds nothing here and leaves
            // the sections to draw below.
            when (val status = state.status) {
                PageStatus.Loading -> item(key = "loading") { DiscoverSkeleton() }
                is PageStatus.Failed -> item(key = "failed") {
                    // A retry button is offered only for retryable failures; takeIf turns the
                    // callback into null otherwise.
                    ErrorState(
                        title = status.title.resolve(),
                        body = status.body.resolve(),
                        onRetry = actions.retry.takeIf { status.retryable },
                        modifier = Modifier.gutter(),
                    )
                }
                PageStatus.Ready -> Unit
            }
            // Sections are keyed by their id and typed by their class, so the list can reuse item
            // compositions across sections of the same kind.
            for (section in state.sections) {
                item(
                    key = section.id,
                    contentType = section::class,
                ) {
                    // Each section kind maps to its own row composable; the when is exhaustive
                    // over the section types shown here, so a new kind needs a branch.
                    when (section) {
                        is DiscoverSection.MenuOfDay ->
                            MenuOfDayPanel(section, actions.openRecipe)

                        is DiscoverSection.Recipes ->
                            RecipeShelf(
                                section,
                                actions.openRecipe,
                            )

                        is DiscoverSection.Menus -> {
                            // Menus do not call an action; this lambda only stores the menu, which
                            // opens the modal sheet above.
                            val onMenu = remember { { menu: CuratedMenu -> selectedMenu = menu } }
                            MenuShelf(section, onMenu)
                        }

                        is DiscoverSection.SearchIdeas ->
                            IdeaChips(
                                title = section.title,
                                ideas = section.ideas,
                                onIdea = actions.openIdea,
                            )

                        is DiscoverSection.Creator ->
                            CreatorSpotlight(
                                section = section,
                                onOpenRecipe = actions.openRecipe,
                                onSeeAll = remember(actions, section) {
                                    { actions.openCreator(section.creator.slug, section.creator.displayName) }
                                },
                                onOpenChannel = actions.openChannel,
                            )

                        is DiscoverSection.Creators ->
                            TrendingCreatorsRow(
                                title = section.title,
                                creators = section.creators,
                                onOpen = remember(actions) { { creator: FeaturedCreator -> actions.openCreator(creator.slug, creator.displayName) } },
                                onSeeAll = actions.openAllCreators,
                            )
                    }
                }
            }
            // The empty state's wording depends on unavailable: when true the "off" title and body
            // show with no button, otherwise the "empty" title and body come with a button that
            // opens search.
            if (state.isEmpty) {
                item(key = "empty") {
                    EmptyState(
                        icon = VelnoTraIcons.compass,
                        title = stringResource(
                            if (state.unavailable) {
                                R.string.discover_off_title
                            } else {
                                R.string.discover_empty_title
                            },
                        ),
                        body = stringResource(
                            if (state.unavailable) {
                                R.string.discover_off_body
                            } else {
                                R.string.discover_empty_body
                            },
                        ),
                        primaryAction = if (state.unavailable) {
                            null
                        } else {
                            EmptyAction(stringResource(R.string.discover_empty_search), actions.openSearch)
                        },
                        modifier = Modifier.gutter(),
                    )
                }
            }
        }
    }
}

// Loading placeholder shown while the discover feed is being fetched.
@Composable
private fun DiscoverSkeleton() {
    // The group label is passed in so the placeholder carries a readable description, drawn as
    // three skeleton lines.
    SkeletonGroup(stringResource(R.string.discover_loading), Modifier.gutter()) {
        repeat(3) { SkeletonLine() }
    }
}

/**
 * Lists a curated menu's recipes inside the modal sheet, reusing the search hit row by wrapping
 * each card as a curated recipe hit.
 */
@Composable
private fun MenuRecipes(menu: CuratedMenu, onView: (CuratedRecipeCard) -> Unit) {
    Column(modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.lg)) {
        // A row is built for every recipe in the menu, with no limit.
        menu.recipes.forEach { recipe ->
            val hit = SearchHit.CuratedRecipe(recipe.recipe, null)
            // An empty query means the row has no typed text to refer to.
            HitRow(
                hit = hit,
                query = "",
                onClick = remember(onView, recipe) { { onView(recipe.recipe) } },
            )
        }
    }
}

// The search input screen. Back/close dispatches actions.onCancel.
@Composable
fun SearchTypingScreen(
    state: SuggestUiState,
    ideas: List<SearchIdea>,
    actions: SuggestActions,
    modifier: Modifier = Modifier,
) {
    // Focus the field once the explore facets have settled and there are none to show.
    val focusRequester = remember { FocusRequester() }
    // Read once here and shared with the idea handler and the content so every path that hides the
    // keyboard uses the same controller.
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on exploreSettled, the effect runs again when the settled flag changes; focus is
    // requested only once settling ends with no explore facets, so with facets present the field
    // is not focused automatically.
    LaunchedEffect(state.exploreSettled) {
        if (state.exploreSettled && state.explore.isEmpty()) focusRequester.requestFocus()
    }
    // Android back closes the screen via onCancel.
    BackHandler(onBack = actions.onCancel)

    // The explore field facets reveal in a sheet over this input screen — not by replacing it.
    val exploreBy = rememberSaveable { mutableStateOf<ExploreBy?>(null) }

    // The explore sheet is drawn in the overlay slot and driven by exploreBy: a non-null value
    // selects what the sheet shows, and its dismiss callback resets it to null.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            ExploreSheet(
                exploreBy.value,
                state.explore,
                { exploreBy.value = null },
                { idea -> onIdeaClick(keyboard, actions, exploreBy, idea) },
            )
        },
    ) { padding ->
        SearchTypingContent(state, keyboard, exploreBy, ideas, actions, focusRequester, padding)
    }
}

/**
 * Height in dp of the strip reserved under the search row for the loading bar.
 */
private const val LOADING_TRACK_HEIGHT_DP = 2

/** Tipp auf eine Idee: Auswahl zurücksetzen, Tastatur schließen, Idee weitergeben. */
private fun onIdeaClick(
    keyboard: SoftwareKeyboardController?,
    actions: SuggestActions,
    exploreBy: MutableState<ExploreBy?>,
    idea: SearchIdea,
) {
    // Resetting the selection first means the explore sheet closes even though the idea is handed
    // on last.
    exploreBy.value = null
    keyboard?.hide()
    actions.onIdea(idea)
}

@Composable
private fun SearchTypingContent(
    state: SuggestUiState,
    keyboard: SoftwareKeyboardController?,
    exploreBy: MutableState<ExploreBy?>,
    ideas: List<SearchIdea>,
    actions: SuggestActions,
    focus: FocusRequester,
    padding: PaddingValues,
) {
    // imePadding keeps the list above the soft keyboard, so suggestions stay reachable while
    // typing.
    Column(Modifier.padding(padding).fillMaxSize().imePadding()) {
        Row(
            modifier = Modifier
                .gutter()
                .padding(top = VelnoTraTheme.spacing.lg, bottom = VelnoTraTheme.spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The field is fully controlled: its text comes from state.query and every edit goes
            // out through onQueryChange.
            SearchField(
                value = state.query,
                onValueChange = actions.onQueryChange,
                placeholder = stringResource(R.string.search_placeholder),
                modifier = Modifier.weight(1f),
                label = stringResource(R.string.search_field_label),
                onClear = actions.onClear,
                onSearch = { keyboard?.hide(); actions.onSubmit() },
                focusRequester = focus,
            )
            // Cancel takes the same path as the system back button handled in SearchTypingScreen.
            TextLinkButton(
                stringResource(R.string.search_cancel),
                actions.onCancel,
                chevron = false,
            )
        }
        // Ladeleiste: der Platz bleibt auch ohne Laden reserviert.
        Box(
            modifier = Modifier.fillMaxWidth().height(LOADING_TRACK_HEIGHT_DP.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Because the box height is fixed, showing or hiding the bar does not shift the list
            // below it.
            if (state.loading) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = VelnoTraTheme.colors.accent,
                    trackColor = VelnoTraTheme.colors.accentTint,
                )
            }
        }
        // Resolved here because the lazy list builder below is not composable and cannot call
        // stringResource itself.
        val ideasTitle = stringResource(R.string.search_ideas_title)
        // quietLine returns a string resource id with its format arguments, or null; the pair is
        // spread into stringResource, and a null result leaves quietText null.
        val quietText = quietLine(state.phase, state.shownFor)?.let { (res, args) ->
            stringResource(res, *args)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = VelnoTraTheme.spacing.xxxl),
        ) {
            // Every piece of content below comes from this builder; the column passes the
            // pre-resolved strings along.
            searchTypingItems(
                state, ideas, keyboard, exploreBy, ideasTitle, actions, quietText,
            )
        }
    }
}

// Builds the search typing screen's list items for the current suggestion phase.
private fun LazyListScope.searchTypingItems(
  state: SuggestUiState,
  ideas: List<SearchIdea>,
  controller: SoftwareKeyboardController?,
  exploreState: MutableState<ExploreBy?>,
  ideasTitle: String,
  actions: SuggestActions,
  quietText: String?,
) {
  // The phase picks the body: Idle shows the explore grid and idea chips, the three quiet phases
  // show one status line, and Suggestions adds nothing here because its groups are added after
  // this when.
  when (state.phase) {
    SuggestPhase.Idle -> {
      // The explore grid appears only while idle and only when the state holds facets.
      if (state.explore.isNotEmpty()) {
        item(key = "explore") {
          // Opening a facet hides the keyboard and stores the choice in exploreState, which opens
          // the explore sheet in SearchTypingScreen's overlay.
          ExploreGrid(
            facets = state.explore,
            onOpen = { by ->
              controller?.hide()
              exploreState.value = by
            },
            modifier = Modifier.padding(top = VelnoTraTheme.spacing.md),
          )
        }
      }
      if (ideas.isNotEmpty()) {
        item(key = "ideas") {
          IdeaChips(
            title = ideasTitle,
            ideas = ideas,
            onIdea = actions.onIdea,
            modifier = Modifier.padding(top = VelnoTraTheme.spacing.xl),
          )
        }
      }
    }
    // quietText is null for no quiet phase, but orEmpty guards the line anyway.
    SuggestPhase.Nothing -> item(key = "nothing") { Quiet(quietText.orEmpty()) }
    SuggestPhase.Failed -> item(key = "failed") { Quiet(quietText.orEmpty()) }
    SuggestPhase.Off -> item(key = "off") { Quiet(quietText.orEmpty()) }
    SuggestPhase.Suggestions -> Unit
  }

  // Groups also stay visible when suggesting fails but earlier groups are still held, so a failure
  // adds its status line above the old hits rather than clearing them.
  val showGroups =
    state.phase == SuggestPhase.Suggestions ||
      (state.phase == SuggestPhase.Failed && state.groups.isNotEmpty())
  // Each group contributes a label item and then one item per hit.
  if (showGroups) {
    state.groups.forEach { group ->
      item(key = "g-${group.type}") { GroupLabel(group.title) }
      // Keys are prefixed with the group type so the same id can appear in two groups without
      // colliding; Compose requires item keys to be unique across the whole list.
      items(group.hits.size, key = { i -> "${group.type}-${hitKey(group.hits[i])}" }) { i ->
        val hit = group.hits[i]
        // The row gets the text the hits were shown for; a tap hides the keyboard, then opens.
        HitRow(hit, state.shownFor, SearchHitClickAction(controller, actions, hit))
      }
    }
  }
}

@Composable
private fun Quiet(text: String) {
  // Used for the no-suggestions, failed and off lines of the typing screen.
  Text(
    text = text,
    style = VelnoTraTheme.typography.body,
    color = VelnoTraTheme.colors.textSecondary,
    // The status line changes without a focus move, so a polite live region
    // lets TalkBack announce it.
    modifier =
      Modifier.gutter()
        .padding(top = VelnoTraTheme.spacing.lg)
        .semantics { liveRegion = LiveRegionMode.Polite },
  )
}

/** The quiet status line for the load phases that show no hits, or null when content draws. */
fun quietLine(
  phase: SuggestPhase,
  shownFor: String,
): Pair<Int, Array<out Any>>? =
  when (phase) {
    // Idle and Suggestions draw their own content, so no status line is produced.
    SuggestPhase.Idle,
    SuggestPhase.Suggestions -> null
    // Only this line takes an argument: the text the suggestions were requested for, for example
    // "kale" becomes the format argument of the no-suggestions string.
    SuggestPhase.Nothing ->
      R.string.search_no_suggestions to
        arrayOf<Any>(shownFor)
    // The failed and off lines take no format arguments, so an empty array is spread into
    // stringResource.
    SuggestPhase.Failed -> R.string.search_suggestions_failed to emptyArray()
    SuggestPhase.Off -> R.string.search_off to emptyArray()
  }

/**
 * Gives each hit a stable id for list keys: the recipe id for the user's own recipes, the public
 * id for curated recipes, and the slug for every other hit kind.
 */
fun hitKey(hit: SearchHit): String =
  when (hit) {
    is SearchHit.MyRecipe -> hit.id
    is SearchHit.CuratedRecipe -> hit.recipe.publicId
    is SearchHit.Dish -> hit.slug
    is SearchHit.Ingredient -> hit.slug
    is SearchHit.Menu -> hit.slug
    is SearchHit.Creator -> hit.slug
  }

/**
 * Shows a search request's results with an editable query field, removable filter chips, a filter
 * sheet, status rows, result groups, a paging footer and a count line. The draft query is kept
 * locally and only sent on submit, while filters change through onFilter and onClearFilters
 * straight away.
 */
@Composable
fun SearchResultsScreen(
    state: ResultsUiState,
    actions: ResultsActions,
    modifier: Modifier = Modifier,
) {
    // A new query re-seeds the field.
    val queryState = rememberSaveable(state.request.query) {
        // A null query seeds an empty field; keying on the request query replaces the draft
        // whenever a different query arrives.
        mutableStateOf(state.request.query.orEmpty())
    }
    // Plain remember, so an open filter sheet does not survive a configuration change.
    val sheetOpen = remember { mutableStateOf(false) }
    val keyboard = LocalSoftwareKeyboardController.current
    val request = state.request
    // Produces one chip per filter that has a value, in FacetFilter declaration order; with no
    // filters set the list is empty.
    val chips = FacetFilter.entries.mapNotNull { filter ->
        request.filters.valueOf(filter)?.let { filter to filterLabel(filter, it, state.facets) }
    }
    // Resolved here because the lazy builder cannot resolve text itself.
    val heading = state.heading.text.resolve()
    // The filter sheet is drawn in the overlay and opened from the search field's filter button
    // through sheetOpen.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            val open = readSheetOpen(sheetOpen)
            VelnoTraModalSheet(
                visible = open,
                onDismiss = { writeSheetOpen(sheetOpen, false) },
                title = stringResource(R.string.results_filters_title),
                subtitle = request.query?.let { textResource(R.string.results_filters_for, it) },
                footer = if (request.filters.isEmpty) {
                    // With no filters applied the sheet has no footer, so the clear button only
                    // appears when there is something to clear.
                    null
                } else {
                    {
                        VelnoTraButton(
                            text = stringResource(R.string.results_clear_filters),
                            onClick = remember(actions) {
                                {
                                    // Clearing also closes the sheet, so the emptied results show
                                    // at once.
                                    actions.onClearFilters()
                                    writeSheetOpen(sheetOpen, false)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            style = ButtonStyle.Secondary,
                        )
                    }
                },
            ) {
                // Selections inside the sheet go straight to onFilter; the sheet stays open so
                // several facets can be set in a row.
                FiltersBody(state.facets, request.filters, actions.onFilter)
            }
        },
    ) { innerPadding ->
        val seeAllLabel = stringResource(R.string.results_see_all)
        val listModifier = Modifier.padding(innerPadding).fillMaxSize()
        LazyColumn(
            modifier = listModifier,
            contentPadding = PaddingValues(bottom = VelnoTraTheme.spacing.xxxl),
        ) {
            // All string arguments are resolved above because this builder is not composable.
            searchResultsItems(chips, state, request, actions, queryState, keyboard, sheetOpen, heading, seeAllLabel)
        }
    }
}

/**
 * Returns the current value of the draft query state.
 */
private fun readQuery(state: MutableState<String>): String = state.value

/**
 * Returns whether the filter sheet is currently open.
 */
private fun readSheetOpen(state: MutableState<Boolean>): Boolean = state.value

/**
 * Opens or closes the filter sheet by writing the shared state.
 */
private fun writeSheetOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Lazy item builder of the search results screen: lays out the search field, heading,
 * filters, status or empty states, result groups, paging footer and result count.
 */
private fun LazyListScope.searchResultsItems(
    list: List<Pair<FacetFilter, String>>,
    state: ResultsUiState,
    request: SearchRequest,
    actions: ResultsActions,
    draftQuery: MutableState<String>,
    keyboard: SoftwareKeyboardController?,
    inputFocused: MutableState<Boolean>,
    resultsHeading: String,
    seeAllLabel: String,
) {
    // inputFocused here is the filter sheet's open flag from SearchResultsScreen; it reaches
    // SearchBarRow, which sets it when the filter button is tapped.
    item(key = "field") {
        SearchBarRow(actions, state, request, draftQuery, keyboard, inputFocused)
    }
    // The heading shows only when no filter chips are present and saysMoreThan reports true for
    // the query, with a null query treated as an empty string.
    if (list.isEmpty() && state.heading.saysMoreThan(request.query.orEmpty())) {
        item(key = "heading") {
            Text(
                text = resultsHeading,
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg).semantics { heading() },
                color = VelnoTraTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = VelnoTraTheme.typography.screenTitle,
            )
        }
    }
    if (list.isNotEmpty()) {
        item(key = "filters") { FilterRowItem(list, actions) }
    }
    // A non-null type means the results are narrowed to one kind; this link widens them back to
    // all types.
    if (request.type != null) {
        item(key = "all") {
            TextLinkButton(
                stringResource(R.string.results_all),
                actions.onAllTypes,
                Modifier
                    .gutter()
                    .padding(top = VelnoTraTheme.spacing.sm),
                chevron = false,
            )
        }
    }
    // The 2 dp strip is always present, so the bar appears during a reload without pushing the
    // rows down.
    item(key = "progress") {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(top = VelnoTraTheme.spacing.sm)
                .height(2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            if (state.reloading) {
                LinearProgressIndicator(
                    Modifier.fillMaxWidth(),
                    color = VelnoTraTheme.colors.accent,
                    trackColor = VelnoTraTheme.colors.accentTint,
                )
            }
        }
    }
    val status = state.status
    // Status rows sit above the groups, so during a failure any groups still held keep drawing
    // below the error.
    when (status) {
        PageStatus.Loading -> item(key = "loading") {
            SkeletonRows(modifier = Modifier.padding(top = VelnoTraTheme.spacing.md), rows = 4)
        }

        is PageStatus.Failed -> item(key = "failed") {
            // A retryable failure shows the wifi-off icon and a retry action; any other failure
            // shows the search icon and no retry.
            ErrorState(
                status.title.resolve(),
                status.body.resolve(),
                Modifier
                    .gutter()
                    .padding(top = VelnoTraTheme.spacing.md),
                if (status.retryable) VelnoTraIcons.wifiOff else VelnoTraIcons.search,
                onRetry = actions.onRetry.takeIf { status.retryable },
            )
        }

        PageStatus.Ready -> Unit
    }
    // The body explains the cause: filters applied, else a typed query, else a plain message; only
    // the filtered case offers a clear-filters button.
    if (state.isEmpty) {
        item(key = "empty") {
            EmptyState(
                icon = VelnoTraIcons.search,
                title = stringResource(R.string.results_empty_title),
                body =
                if (!request.filters.isEmpty) {
                    stringResource(R.string.results_empty_filters)
                } else {
                    request.query?.let {
                        textResource(R.string.results_empty_query, it)
                    }
                        ?: stringResource(R.string.results_empty_plain)
                },
                primaryAction =
                if (!request.filters.isEmpty) {
                    EmptyAction(
                        stringResource(R.string.results_clear_filters),
                        actions.onClearFilters,
                    )
                } else {
                    null
                },
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg),
            )
        }
    }
    // While reloading, the groups still on screen are drawn at 45 percent opacity, and the same
    // modifier is handed to every group row.
    val groupMotion = if (state.reloading) Modifier.alpha(0.45f) else Modifier
    state.groups.forEach { group ->
        resultGroup(
            group,
            request.type,
            request.query.orEmpty(),
            groupMotion,
            actions,
            seeAllLabel,
        )
    }
    // The paging footer is only used for a single-type listing that is ready and has at least one
    // group; mixed results page through their See all links instead.
    if (request.type != null && status == PageStatus.Ready && state.groups.isNotEmpty()) {
        item(key = "footer") {
            PagingFooter(state.paging, actions.onLoadMore)
        }
    }
    // The count line needs a ready status and a non-empty result.
    if (status == PageStatus.Ready && !state.isEmpty) {
        item(key = "count") {
            // Counts the hits loaded so far; groups of 3 and 5 hits give 8.
            val total = state.groups.sumOf { it.hits.size }
            // Any group with more, or paging that has not reached the end, picks the "showing"
            // plural, so the line reads as a partial count.
            val hasMore = state.groups.any { it.hasMore } || !state.paging.endReached
            Text(
                text =
                pluralStringResource(
                    resultsCountLine(hasMore),
                    total,
                    total,
                ),
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg)
                    .semantics { liveRegion = LiveRegionMode.Polite },
                color = VelnoTraTheme.colors.textTertiary,
                style = VelnoTraTheme.typography.caption,
            )
        }
    }
}

// ------------------------------------------------------------------ search results

@Composable
private fun LazyItemScope.SearchBarRow(
    actions: ResultsActions,
    state: ResultsUiState,
    request: SearchRequest,
    searchText: MutableState<String>,
    keyboardController: SoftwareKeyboardController?,
    filtersOpen: MutableState<Boolean>,
) {
    // A row holding the back button and an expanding search field.
    Row(
        modifier = Modifier
            .gutter()
            .padding(top = VelnoTraTheme.spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RoundIconButton(VelnoTraIcons.arrowLeft, stringResource(R.string.results_back), onClick = actions.onBack)
        // Typing only edits the local draft; onSubmit receives the draft text when the keyboard's
        // search action fires, right after the keyboard is hidden.
        SearchField(
            value = searchText.value,
            onValueChange = { searchText.value = it },
            placeholder = stringResource(R.string.search_placeholder),
            label = stringResource(R.string.search_field_label),
            onSearch = {
                keyboardController?.hide()
                actions.onSubmit(searchText.value)
            },
            modifier = Modifier.weight(1f),
            onFilters = if (state.facets.isNotEmpty()) ({ filtersOpen.value = true }) else null,
            filtersApplied = !request.filters.isEmpty,
            onClear = { searchText.value = "" },
        )
    }
}

/**
 * Tapping a chip removes its filter by setting that filter to null.
 */
@Composable
private fun LazyItemScope.FilterRowItem(filters: List<Pair<FacetFilter, String>>, actions: ResultsActions) {
    FilterRow(
        filters = filters,
        onFilterClick = { actions.onFilter(it, null) },
    )
}

/**
 * Chooses the count plural: the "showing" form when more results may exist, the plain form when
 * the list is complete.
 */
fun resultsCountLine(more: Boolean): Int =
    if (more) {
        R.plurals.results_count_showing
    } else {
        R.plurals.results_count
    }

// Adds the header and the result rows of one search group to a lazy list.
private fun LazyListScope.resultGroup(
    group: SearchGroup,
    listing: SearchType?,
    query: String,
    dim: Modifier,
    actions: ResultsActions,
    seeAll: String,
) {
    // See all is offered only in mixed results (no listing type) for a group that has more hits,
    // and it narrows the search to that group's type.
    item(key = "head-${group.type}") {
        SectionHeader(
            title = group.title,
            modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl, bottom = VelnoTraTheme.spacing.sm).then(dim),
            actionLabel = if (listing == null && group.hasMore) seeAll else null,
            onAction = if (listing == null && group.hasMore) remember(actions, group) { { actions.onSeeAll(group.type) } } else null,
        )
    }
    // Every hit in the curated recipe group must be a curated recipe hit, because each one is cast
    // below.
    if (group.type == SearchType.CuratedRecipe) {
        // Curated recipes render as a two-up card grid, paired into rows.
        val rows = group.hits.chunked(2)
        // Rows are keyed by position, so five hits become rows of two, two and one keyed 0, 1 and
        // 2.
        itemsIndexed(rows, key = { i, _ -> "row-${group.type}-$i" }) { _, row ->
            Row(
                modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.md).then(dim),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            ) {
                row.forEach { hit ->
                    val recipe = (hit as SearchHit.CuratedRecipe).recipe
                    CuratedRecipeCardView(
                        card = recipe,
                        onClick = remember(actions, hit) { { actions.onHit(hit) } },
                        modifier = Modifier.weight(1f),
                    )
                }
                // An odd last card is paired with an empty weighted spacer, so it keeps half the
                // width instead of stretching across the row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    } else {
        // Other groups show plain hit rows keyed by type and hit id, with the query passed to each
        // row.
        items(group.hits, key = { "${group.type}-${hitKey(it)}" }) { hit ->
            HitRow(hit, query, remember(actions, hit) { { actions.onHit(hit) } }, dim)
        }
    }
}

/** End-of-list footer: retry row on failure, skeleton while more pages load, or a trigger for the next. */
@Composable
private fun PagingFooter(
    paging: Paging,
    onLoadMore: () -> Unit,
) {
    // The checks run in order: a failed load wins over loading, and loading wins over requesting
    // the next page.
    when {
        paging.loadMoreFailed ->
            Row(
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.md),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.results_more_failed),
                    style = VelnoTraTheme.typography.body,
                    color = VelnoTraTheme.colors.textSecondary,
                    modifier = Modifier.weight(1f),
                )
                TextLinkButton(
                    stringResource(R.string.results_more_retry),
                    onLoadMore,
                    chevron = false,
                )
            }
        // A single skeleton row stands in for the page that is loading.
        paging.loadingMore ->
            SkeletonGroup(
                label = stringResource(R.string.results_more_loading),
                modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.md),
            ) {
                SkeletonRows(rows = 1)
            }
        // When the end has been reached and nothing failed or is loading, no branch matches and
        // the footer is empty.
        !paging.endReached -> {
            // Re-fires when the cursor advances.
            val cursor = paging.nextCursor
            // The effect runs when this branch first composes, which for a lazy item is when the
            // footer nears the viewport, and again whenever nextCursor changes.
            LaunchedEffect(cursor) { onLoadMore() }
            // A 1 dp spacer gives the item a size to compose with.
            Spacer(Modifier.height(1.dp))
        }
    }
}

@Composable
private fun FilterRow(
    filters: List<Pair<FacetFilter, String>>,
    onFilterClick: (FacetFilter) -> Unit,
) {
    // Chips scroll sideways in one line, with the gutter applied as content padding so the first
    // chip lines up with the rest of the page.
    LazyRow(
        modifier = Modifier.padding(top = VelnoTraTheme.spacing.md),
        contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Keyed by the filter itself, which is unique because the chip list holds at most one
        // entry per filter.
        items(filters, key = { it.first }) { (filter, label) ->
            RemovableChip(
                label = label,
                onRemove = { onFilterClick(filter) },
            )
        }
    }
}

/**
 * Builds the filter sheet body: one titled section per facet, each a wrapped row of options with
 * the active option marked.
 */
@Composable
private fun FiltersBody(
    facets: List<Facet>,
    selected: SearchFilters,
    onSetValue: (FacetFilter, String?) -> Unit,
) {
    Column(
        modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.lg),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
    ) {
        for (facet in facets) {
            // The filter's current value, or null when the facet is unset, in which case no option
            // is active.
            val current = selected.valueOf(facet.filter)
            Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
                Text(
                    text = stringResource(facetTitle(facet.filter)),
                    style = VelnoTraTheme.typography.label,
                    color = VelnoTraTheme.colors.textSecondary,
                    modifier = Modifier.semantics { heading() },
                )
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                ) {
                    for (option in facet.values) {
                        // An option is active when its value equals the current filter value; at
                        // most one option per facet is active.
                        val active = current == option.value
                        // The chip label is a format of the capitalised option label and its
                        // count, resolved to text.
                        FilterChip(
                            label = uiText(
                                R.string.results_facet_value,
                                capitalised(option.label),
                                option.count,
                            ).resolve(),
                            selected = active,
                            onClick = {
                                // Tapping the active option clears the filter.
                                onSetValue(facet.filter, if (active) null else option.value)
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Maps each filter to the title shown above its facet in the filter sheet; the when is exhaustive,
 * so a new FacetFilter entry must be given a title here.
 */
@StringRes
fun facetTitle(filter: FacetFilter): Int = when (filter) {
    FacetFilter.DietTag -> R.string.results_facet_diet_tag
    FacetFilter.Diet -> R.string.results_facet_diet
    FacetFilter.MaxMinutes -> R.string.results_facet_max_minutes
    FacetFilter.Cuisine -> R.string.results_facet_cuisine
    FacetFilter.MealType -> R.string.results_facet_meal
    FacetFilter.Ingredient -> R.string.results_facet_ingredient
    FacetFilter.Creator -> R.string.results_facet_creator
}

/**
 * The label for a `maxMinutes` value. A value that is a plain whole-minute count
 * is shown as a minutes phrase; any other value is shown as it was given.
 */
fun maxMinutesLabel(value: String): UiText {
    // Keeps the number only when it prints back exactly as given: "30" becomes 30, while "030"
    // parses to 30 but prints as "30", and "abc" does not parse, so both are shown as given.
    val minutes = value.toIntOrNull()?.takeIf { it.toString() == value }
    return if (minutes != null) {
        uiText(R.string.results_max_minutes, minutesText(minutes, MinutesStyle.MinOnly))
    } else {
        uiText(R.string.results_max_minutes_as_given, value)
    }
}

/**
 * The human label for a facet option: the facet's own label when the option is
 * listed, otherwise the raw value made readable and title-cased
 * (`mediterranean`, `standard_western`).
 */
@Composable
fun filterLabel(filter: FacetFilter, value: String, facets: List<Facet>): String {
    // An option listed in the facets wins and returns early with its label; the fallbacks below
    // only run for values the facets do not list.
    facets.firstOrNull { it.filter == filter }?.values?.firstOrNull { it.value == value }
        ?.let { return capitalised(it.label) }
    // Diet and meal type values are lowercased and underscores turned to spaces, so
    // STANDARD_WESTERN becomes "Standard western"; other filters only turn hyphens into spaces, so
    // south-indian becomes "South indian".
    return when (filter) {
        FacetFilter.Diet, FacetFilter.MealType ->
            capitalised(value.lowercase().replace('_', ' '))
        // A `maxMinutes` value is spelled out as a cook-time phrase.
        FacetFilter.MaxMinutes -> maxMinutesLabel(value).resolve()
        else -> capitalised(value.replace('-', ' '))
    }
}

/**
 * Title-cases only the first character and leaves the rest unchanged; an empty string stays empty.
 */
private fun capitalised(s: String): String =
    s.replaceFirstChar { it.titlecase() }

/**
 * Shows a curated recipe: first from the preview card while the full recipe loads, then the full
 * recipe with video, parts and plan actions. A failure with no recipe loaded swaps the whole page
 * for a failed page, while a failure after loading keeps the recipe on screen.
 */
@Composable
fun CuratedRecipeScreen(
    state: CuratedRecipeUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    onOpenCreator: ((String, String) -> Unit)? = null,
    actions: CuratedRecipeActions = CuratedRecipeActions(),
) {
    // The toast host is created here and handed to the scaffold in the page content, so the effect
    // below can show toasts on it.
    val toasts = rememberToastHostState()
    // The opened recipe's name when loaded, else the name of the card that opened it.
    val name = state.recipe?.name ?: state.preview.name
    // The placed line is built only when the state reports where the recipe was placed.
    val placedLine = state.placed?.let { placedLine(name, it).resolve() }
    // Resolved up front, because the effect below runs outside composition and cannot call
    // stringResource.
    val unreadableLine = stringResource(R.string.recipe_plan_unreadable)
    val messageLine = state.message?.resolve()
    val planUnreadable = state.planUnreadable

    // One toast per change: the message first, else the placed line, else the unreadable-plan
    // line; the state is then told the line was shown.
    LaunchedEffect(messageLine, placedLine, planUnreadable) {
        // The message wins over the placed line, and the placed line over the unreadable-plan
        // line; onMessageShown is called only when a toast was actually shown.
        val line = messageLine ?: placedLine ?: unreadableLine.takeIf { state.planUnreadable }
        if (line != null) {
            toasts.show(line)
            actions.onMessageShown()
        }
    }

    val preview = state.preview
    val recipe = state.recipe
    val failed = state.status as? PageStatus.Failed
    // The failed page replaces everything only while no recipe has loaded.
    if (failed != null && recipe == null) {
        val openTab = LocalTabNavigator.current
        FailedPage(
            cause = failed.cause,
            title = failed.title.resolve(),
            body = failed.body.resolve(),
            retryable = failed.retryable,
            onBack = onBack,
            modifier = modifier,
            onRetry = onRetry,
            // The failed page still offers a way home.
            onHome = { openTab(MainTab.Home) },
        )
        // The early return skips the list state, video frame and step viewer below for the failed
        // case.
        return
    }

    val listState = rememberLazyListState()
    // True once the first list item, the header, has scrolled fully off.
    val pastHeader by remember {
        derivedStateOf { listState.firstVisibleItemIndex > 0 }
    }
    // 48 dp converted to pixels at the current density.
    val scrollThreshold = with(LocalDensity.current) { 48.dp.toPx() }
    // True once the list has moved more than 48 dp or past its first item.
    val scrolledPastTop by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > scrollThreshold
        }
    }
    // With no recipe loaded the URL passed on is null; the video source exists only when an id
    // comes back.
    val videoId = YouTubeLinks.videoId(recipe?.videoUrl)
    val youTube = videoId?.let { RecipeVideoSource.YouTube(it) }
    // A non-null shortcode later adds the watch-on-Instagram button.
    val shortcode = InstagramLinks.shortcode(recipe?.videoUrl)
    val context = LocalContext.current

    // Warm the step photos before they scroll into view.
    PrefetchPhotos(recipe?.stepPhotos?.toSortedMap()?.values?.toList().orEmpty())

    // Zero-based index of the step shown in the step viewer, or null when it is closed; saved
    // across configuration changes.
    var viewing by rememberSaveable { mutableStateOf<Int?>(null) }
    // Step numbers start at 1, so tapping step 3 opens index 2.
    val onViewStep: (Int) -> Unit = { viewing = it - 1 }
    // The viewer is only shown once the recipe exists, since its steps come from the recipe.
    if (recipe != null) {
        viewing?.let { index ->
            StepViewer(
                // Step photos are keyed from 1.
                steps = recipe.steps.mapIndexed { i, text -> ShownStep(recipe.stepPhotos[i + 1], text) },
                index = index,
                onClose = { viewing = null },
            )
        }
    }

    // The frame owns the playing state and hands it, together with its toggle, to the page
    // content.
    RecipeVideoFrame(
        youTube,
        onBack,
        null,
    ) { playing, togglePlay ->
        CuratedRecipeScreenPageContent(
            state = state,
            actions = actions,
            modifier = modifier,
            toasts = toasts,
            name = name,
            onBack = onBack,
            videoPlaying = playing,
            pastHeader = pastHeader,
            scrolledPastTop = scrolledPastTop,
            recipe = recipe,
            preview = preview,
            listState = listState,
            instagramShortcode = shortcode,
            context = context,
            youTube = youTube,
            onOpenCreator = onOpenCreator,
            onRetry = onRetry,
            onViewStep = onViewStep,
            playing = playing,
            onTogglePlay = togglePlay,
        )
    }
}

/**
 * The curated recipe page inside the video frame: the compact title once the header has scrolled
 * away, the header, the play and Instagram links, the recipe's parts, and the add-to-plan bar with
 * its sheet.
 */
@Composable
private fun CuratedRecipeScreenPageContent(
    state: CuratedRecipeUiState,
    actions: CuratedRecipeActions,
    modifier: Modifier,
    toasts: ToastHostState,
    name: String,
    onBack: () -> Unit,
    videoPlaying: Boolean,
    pastHeader: Boolean,
    scrolledPastTop: Boolean,
    recipe: PublicRecipe?,
    preview: CuratedPreview,
    listState: LazyListState,
    instagramShortcode: String?,
    context: Context,
    youTube: RecipeVideoSource.YouTube?,
    onOpenCreator: ((String, String) -> Unit)?,
    onRetry: () -> Unit,
    onViewStep: (Int) -> Unit,
    playing: Boolean,
    onTogglePlay: () -> Unit,
) {
    // The scaffold carries the toast host created in CuratedRecipeScreen, so toasts from its
    // effect appear here.
    VelnoTraScaffold(
        modifier = modifier,
        toastHostState = toasts,
        bottomBar = if (state.canPlan) {
            {
                // Add to plan is ignored while the state is busy, and share does nothing when the
                // state has no share action.
                RecipeActionBar(
                    primaryLabel = stringResource(R.string.recipe_add_to_plan),
                    onPrimary = { if (!state.busy) actions.onAddToPlan() },
                    primaryIcon = VelnoTraIcons.calendarDots,
                    editLabel = stringResource(R.string.recipe_share),
                    editIcon = VelnoTraIcons.share,
                    onEdit = { actions.onShare?.invoke() },
                )
            }
        } else {
            // Without planning rights the page has no bottom bar at all.
            null
        },
        overlay = {
            // The title bar takes over from the header once the page has scrolled past it, and
            // stays away while the video plays above.
            CompactTitleBar(
                visible = scrolledPastTop && pastHeader && !videoPlaying,
                title = name,
                backLabel = stringResource(R.string.recipe_back),
                onBack = onBack,
            )
            state.planSheet?.let { sheet ->
                AddToPlanSheet(
                    visible = true,
                    onDismiss = actions.onClosePlan,
                    dishName = name,
                    state = sheet,
                    onAdd = actions.onPlanPicked,
                )
            }
        },
    ) { padding ->
        LazyColumn(state = listState, contentPadding = padding, modifier = Modifier.fillMaxSize()) {
            // Before the recipe loads, one item draws the preview header and a loading skeleton,
            // and the return ends the list there.
            if (recipe == null) {
                item(key = "loading") {
                    RecipeHeader(preview, null, Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxl), onOpenCreator)
                    SkeletonGroup(
                        label = stringResource(R.string.recipe_loading),
                        modifier = Modifier.padding(top = VelnoTraTheme.spacing.xl),
                    ) {}
                }
                return@LazyColumn
            }
            // Extra top space is used when there is no YouTube video.
            item(key = "header") {
                CuratedRecipeHeaderItem(preview, recipe, extraTopSpace = youTube == null, onAction = { slug, creator -> onOpenCreator?.invoke(slug, creator) })
            }
            // The dock plays the video; until then a button shows and plays it.
            if (youTube != null && !playing) {
                item(key = "play") {
                    VelnoTraButton(
                        text = stringResource(R.string.recipe_play_video),
                        onClick = onTogglePlay,
                        modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg).fillMaxWidth(),
                        style = ButtonStyle.Soft,
                    )
                }
            }
            if (instagramShortcode != null) {
                item(key = "instagram") {
                    VelnoTraButton(
                        text = stringResource(R.string.recipe_watch_on_instagram),
                        onClick = {
                            runCatching {
                                // The shortcode is inserted into an Instagram reel URL opened with
                                // ACTION_VIEW; runCatching swallows the failure when no app can
                                // handle it, so the tap then does nothing.
                                context.startActivity(
                                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/reel/$instagramShortcode/")),
                                )
                            }
                        },
                        modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg).fillMaxWidth(),
                        style = ButtonStyle.Soft,
                    )
                }
            }
            // Each part block is keyed by its position in the list that RecipeParts.blocks
            // returns.
            RecipeParts.blocks(recipe.ingredients, recipe.steps, recipe.stepParts).forEachIndexed { index, block ->
                item(key = "part-$index") { CuratedRecipePartItem(block, index, recipe, onViewStep) }
            }
        }
    }
}

/** Recipe header list item; uses the larger top spacing when [extraTopSpace] is set. */
@Composable
private fun LazyItemScope.CuratedRecipeHeaderItem(
    preview: CuratedPreview,
    recipe: PublicRecipe,
    extraTopSpace: Boolean,
    onAction: (String, String) -> Unit,
) {
    // Top padding is xxl when extraTopSpace is set and xs otherwise.
    RecipeHeader(
        preview,
        recipe,
        Modifier.gutter().padding(
            top = if (extraTopSpace) VelnoTraTheme.spacing.xxl else VelnoTraTheme.spacing.xs,
        ),
        onAction,
    )
}

/** List item showing one part block of the recipe steps. */
@Composable
private fun LazyItemScope.CuratedRecipePartItem(
    block: RecipePartBlock,
    index: Int,
    recipe: PublicRecipe,
    onStep: (Int) -> Unit,
) {
    // The recipe's step photos and step count are passed as doneSteps and attemptedCount, which
    // decide how each step row is drawn.
    RecipePartBlockView(
        block,
        index,
        Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxxl),
        recipe.stepPhotos,
        recipe.steps.size,
        onStep,
    )
}

/** Body copy for the video recipe notice. */
fun videoNoticeBody(creator: String?): UiText =
    creator?.let { uiText(R.string.recipe_video_notice_body_by, it) } ?: uiText(R.string.recipe_video_notice_body)

// The recipe header composable. It draws the creator line, the recipe title, the
// byline with diet mark, the figures row (prep, cook, serves, or total time) and the
// description. It uses the helpers minutes, viewsLabel and DietMark from DiscoverComponents.
@Composable
private fun RecipeHeader(preview: CuratedPreview, recipe: PublicRecipe?, modifier: Modifier = Modifier, onCreatorClick: ((slug: String, name: String) -> Unit)? = null) {
    val colors = VelnoTraTheme.colors
    Column(modifier) {
        // Without a creator name the eyebrow row and its spacer are skipped entirely.
        preview.creator?.let { creator ->
            val creatorSlug = preview.creatorSlug
            // Tappable only when there's a creator slug and a handler; otherwise a plain eyebrow.
            val creatorClick = creatorSlug?.let { slug -> onCreatorClick?.let { { it(slug, creator) } } }
            // Used as the click label that accessibility services read for the creator row.
            val creatorLabel = textResource(R.string.creator_open_page, creator)
            Row(
                modifier = if (creatorClick != null) {
                    Modifier.clickable(onClickLabel = creatorLabel, role = Role.Button) { creatorClick() }
                } else {
                    Modifier
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = creator.uppercase(),
                    style = VelnoTraTheme.typography.eyebrow,
                    color = colors.accentText,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The chevron appears only when the row is tappable.
                if (creatorClick != null) {
                    VelnoTraIcon(
                        icon = VelnoTraIcons.chevron,
                        contentDescription = null,
                        modifier = Modifier.padding(start = VelnoTraTheme.spacing.xs),
                        tint = colors.accentText,
                        size = 12.dp,
                    )
                }
            }
            Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
        }
        // The title always comes from the preview, so it does not change when the full recipe
        // arrives.
        Text(
            text = preview.name,
            style = VelnoTraTheme.typography.recipeTitle,
            color = colors.textPrimary,
            modifier = Modifier.semantics { heading() },
        )
        // Byline: diet, cuisine and view count (only when over zero), joined with a dot.
        val byline = listOfNotNull(
            preview.diet?.let { it.labelText.resolve() },
            preview.cuisine,
            recipe?.views?.takeIf { it > 0 }?.let { viewsLabel(it).resolve() },
        ).joinToString(" · ")
        // When empty, fall back to the preview's byline, but only when there's no creator line above.
        val bylineLine = byline.ifEmpty { if (preview.creator == null) preview.byline.orEmpty() else "" }
        if (bylineLine.isNotEmpty()) {
            Spacer(Modifier.height(VelnoTraTheme.spacing.sm))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The diet mark draws before the byline text whenever a diet is known, including
                // when the line is the preview's fallback byline.
                preview.diet?.let { DietMark(it, Modifier.padding(end = VelnoTraTheme.spacing.sm)) }
                Text(text = bylineLine, color = colors.textSecondary, style = VelnoTraTheme.typography.caption)
            }
        }
        // Figure labels are resolved before the list is built, because the let blocks below are
        // not composable.
        val prepLabel = stringResource(R.string.recipe_figure_prep)
        val cookLabel = stringResource(R.string.recipe_figure_cook)
        val servesLabel = stringResource(R.string.recipe_figure_serves)
        val timeLabel = stringResource(R.string.recipe_figure_time)
        // Real figures when the recipe has them; otherwise the preview's total time.
        val figures = listOfNotNull(
            recipe?.prepMinutes?.let { prep -> minutes(prep)?.let { prepLabel to it.resolve() } },
            recipe?.cookMinutes?.let { cook -> minutes(cook)?.let { cookLabel to it.resolve() } },
            recipe?.servings?.let { servesLabel to it.toString() },
        ).ifEmpty { listOfNotNull(minutes(preview.totalMinutes)?.let { timeLabel to it.resolve() }) }
        // When neither the recipe figures nor the preview's total time produce a value, the
        // figures row and its spacer are skipped.
        if (figures.isNotEmpty()) {
            Spacer(Modifier.height(VelnoTraTheme.spacing.xl))
            RecipeFigures(figures)
        }
        // The author's description, when present.
        recipe?.description?.let { description ->
            Spacer(Modifier.height(VelnoTraTheme.spacing.xl))
            Text(
                text = description,
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.body,
            )
        }
    }
}

/**
 * Draws a 1 dp hairline inset by the card padding on both sides, placed between rows in a panel.
 */
@Composable
private fun RowDivider() {
    Box(
        Modifier
            .padding(horizontal = VelnoTraTheme.spacing.cardPadding)
            .fillMaxWidth()
            .height(1.dp)
            .background(VelnoTraTheme.colors.hairline),
    )
}

/** Ingredient row that starts with the amount. */
@Composable
private fun CuratedIngredientRow(quantity: String, line: String) {
    // The amount column is fixed at 80 dp so names line up across rows.
    val colors = VelnoTraTheme.colors
    // The line holds the ingredient and an optional detail, separated by " · ".
    val parts = line.split(" · ", limit = 2)
    // Merged semantics make the amount, name and detail read as one element.
    Row(
        Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.Top,
    ) {
        // The detail is dropped when the amount is drawn; the name part alone is passed on.
        IngredientAmount(quantity = quantity, name = parts[0], modifier = Modifier.width(80.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs)) {
            Text(
                ingredientName(parts[0]),
                style = VelnoTraTheme.typography.body,
                color = colors.textPrimary,
            )
            // The part before the separator is the name, the rest is the detail; "onion · finely
            // chopped" gives "onion" with the caption "finely chopped", and a line without the
            // separator has no caption.
            parts.getOrNull(1)?.let {
                Text(it, style = VelnoTraTheme.typography.caption, color = colors.textTertiary)
            }
        }
    }
}

// Step row of a curated recipe: the step number, its text and an optional
// photo that can be opened by a click.
@Composable
private fun CuratedStepRow(
  stepNumber: Int,
  title: String,
  photoUrl: String? = null,
  showPhotoCard: Boolean = false,
  onPhotoClick: () -> Unit = {},
) {
  // The click label a screen reader gives the step photo.
  val photoAction = textResource(
    R.string.recipe_step_photo_open,
    stepNumber,
  )
  // Both layouts use this as the merged description, so the step reads as one phrase with its
  // number and text.
  val stepAccessibility = textResource(
    R.string.recipe_step_spoken,
    stepNumber,
    title,
  )
  // The photo card layout needs both the flag and a photo; any other case falls back to the
  // numbered row below.
  if (showPhotoCard && photoUrl != null) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .semantics(mergeDescendants = true) { contentDescription = stepAccessibility }
        .padding(VelnoTraTheme.spacing.md),
      verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
      horizontalAlignment = Alignment.Start,
    ) {
      // The photo is cropped to 16:9 and tapping it calls onPhotoClick.
      AsyncImage(
        model = rememberPhotoRequest(photoUrl),
        contentDescription = null,
        modifier = Modifier
          .fillMaxWidth()
          .aspectRatio(16f / 9f)
          .clip(VelnoTraTheme.shapes.block)
          .background(VelnoTraTheme.colors.surfaceSoft)
          .clickable(
            onClick = onPhotoClick,
            role = Role.Image,
            onClickLabel = photoAction,
          ),
        contentScale = ContentScale.Crop,
      )
      Text(
        text = title,
        modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
        color = VelnoTraTheme.colors.textPrimary,
        style = VelnoTraTheme.typography.body,
      )
    }
  } else {
    // The numbered row shows the step text with an inline photo under it when one is given.
    Row(
      modifier = Modifier.fillMaxWidth()
        .semantics(mergeDescendants = true) { contentDescription = stepAccessibility }
        .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs),
      verticalAlignment = Alignment.Top,
    ) {
      StepNumber(stepNumber, Modifier.padding(top = 1.dp))
      Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
      Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
      ) {
        Text(title, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.body)
        // A photo can still show here when the card layout is off, as long as the step has one.
        if (photoUrl != null) {
          AsyncImage(
            model = rememberPhotoRequest(photoUrl),
            contentDescription = null,
            modifier = Modifier
              .fillMaxWidth()
              .aspectRatio(16f / 9f)
              .clip(VelnoTraTheme.shapes.block)
              .background(VelnoTraTheme.colors.surfaceSoft)
              .clickable(
                onClick = onPhotoClick,
                role = Role.Image,
                onClickLabel = photoAction,
              ),
            contentScale = ContentScale.Crop,
          )
        }
      }
    }
  }
}


/**
 * One part of a recipe: a numbered header with the part's title, then its ingredients and its
 * steps, each in its own panel.
 */
@Composable
private fun RecipePartBlockView(
    block: RecipePartBlock,
    index: Int,
    modifier: Modifier = Modifier,
    doneSteps: Map<Int, String> = emptyMap(),
    attemptedCount: Int = 0,
    onStepClick: (Int) -> Unit = {},
) {
    val colors = VelnoTraTheme.colors
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // Numbered part header.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Part numbers start at 1 in the badge, so index 0 draws as "1".
            Text(
                text = "${index + 1}",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(colors.accentTint)
                    .padding(
                        horizontal = VelnoTraTheme.spacing.sm,
                        vertical = VelnoTraTheme.spacing.xxs,
                    ),
                color = colors.accentText,
                style = VelnoTraTheme.typography.captionStrong,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // An untitled first part gets the untitled label, and an untitled later part gets the
            // method label.
            Text(
                text = block.title ?: stringResource(
                    if (index == 0) R.string.part_untitled
                    else R.string.part_method,
                ),
                modifier = Modifier.semantics { heading() },
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.sectionHeading,
            )
        }

        // An empty ingredient list skips both the count label and the panel.
        if (block.ingredients.isNotEmpty()) {
            PartLabel(pluralStringResource(R.plurals.part_ingredients_count, block.ingredients.size, block.ingredients.size))
            VelnoTraPanel {
                Column(
                    modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.xs),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    block.ingredients.forEachIndexed { i, ing ->
                        if (i > 0) RowDivider()
                        // The amount joins the formatted quantity and the unit with a space, so
                        // "2" and "cups" give "2 cups"; an empty quantity is dropped and a null
                        // unit is left out.
                        val qty = RecipeForms.pretty(ing.quantity)
                        val amount = listOfNotNull(qty.takeIf(String::isNotEmpty), ing.unit).joinToString(" ")
                        CuratedIngredientRow(amount, ing.name)
                    }
                }
            }
        }

        // An empty step list skips both the count label and the panel.
        if (block.steps.isNotEmpty()) {
            PartLabel(pluralStringResource(R.plurals.part_method_count, block.steps.size, block.steps.size))
            VelnoTraPanel {
                Column(
                    modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.xs),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    block.steps.forEachIndexed { i, step ->
                        if (i > 0) RowDivider()
                        // The photo is looked up by the step's own number, not by its position in
                        // the block.
                        val attempt = doneSteps[step.number]
                        // The card layout switches on for every step once the photo map is
                        // non-empty and holds at least attemptedCount entries; with 4 steps and
                        // photos for only 3, every step falls back to the numbered row.
                        val allDone = doneSteps.isNotEmpty() && doneSteps.size >= attemptedCount
                        // The click passes the step number, which the caller converts into a
                        // zero-based viewer index.
                        CuratedStepRow(
                            stepNumber = step.number,
                            title = step.text,
                            photoUrl = attempt,
                            showPhotoCard = allDone,
                            onPhotoClick = remember(onStepClick, step) { { onStepClick(step.number) } },
                        )
                    }
                }
            }
        }
    }
}



/**
 * Small caption above an ingredient or step panel, such as the counts.
 */
@Composable
private fun PartLabel(text: String) {
    Text(
        text = text,
        color = VelnoTraTheme.colors.textSecondary,
        style = VelnoTraTheme.typography.captionStrong,
        modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
    )
}

/** Capitalises the first letter of an ingredient name. */
internal fun ingredientDisplayName(rawName: String): String {
    // The first letter is title-cased only when it is lowercase; any other first character and the
    // rest of the name stay as they are.
    return rawName.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
}


/**
 * Gives the photo URLs of a feed section for prefetching: recipe images for the menu of the day
 * and recipe shelves, avatars for creator lists, skipping entries without a URL; every other
 * section kind gives none.
 */
private fun DiscoverSection.photoUrls(): List<String> = when (this) {
    is DiscoverSection.MenuOfDay -> meals.mapNotNull { it.recipe.imageUrl }
    is DiscoverSection.Recipes -> recipes.mapNotNull { it.imageUrl }
    is DiscoverSection.Creators -> creators.mapNotNull { it.avatarUrl }
    else -> emptyList()
}

// A recipe is a photo story when it has steps and every step (numbered from 1) has a photo.
private fun PublicRecipe.isPhotoStory(): Boolean =
    steps.isNotEmpty() && steps.indices.all { stepPhotos.containsKey(it + 1) }
