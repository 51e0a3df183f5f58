/*
 * Builds the Discover navigation graph and turns screen callbacks into typed route navigations.
 * Each destination decodes its route with toRoute. When no LiveDiscover is given, home, results
 * and recipe render from DiscoverSamples; otherwise each destination gets a view-model from a
 * LiveDiscover factory, scoped to its back-stack entry, and collects its state with lifecycle
 * awareness. Search hits, ideas and freetext queries all go through openHit, hitRoute, openIdea
 * and submit, which build SearchResultsRoute, CuratedRecipeRoute or CreatorRoute values. Sharing
 * builds UiText lines, resolves them against resources and hands the joined text to a system
 * chooser.
 */
package com.velnotra.feature.discover.navigation

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.velnotra.feature.discover.R
import com.velnotra.feature.discover.live.CreatorViewModel
import com.velnotra.feature.discover.live.CreatorsViewModel
import com.velnotra.feature.discover.live.CuratedRecipeViewModel
import com.velnotra.feature.discover.live.DiscoverViewModel
import com.velnotra.feature.discover.live.SearchResultsViewModel
import com.velnotra.feature.discover.live.SuggestViewModel
import com.velnotra.feature.discover.ui.AllCreatorsScreen
import com.velnotra.feature.discover.ui.CookbookScreen
import com.velnotra.feature.discover.ui.CreatorActions
import com.velnotra.feature.discover.ui.CreatorScreen
import com.velnotra.feature.discover.ui.CuratedRecipeActions
import com.velnotra.feature.discover.ui.CuratedRecipeScreen
import com.velnotra.feature.discover.ui.CuratedRecipeUiState
import com.velnotra.feature.discover.ui.DiscoverActions
import com.velnotra.feature.discover.ui.DiscoverSamples
import com.velnotra.feature.discover.ui.DiscoverScreen
import com.velnotra.feature.discover.ui.PageStatus
import com.velnotra.feature.discover.ui.ResultsActions
import com.velnotra.feature.discover.ui.SearchHeading
import com.velnotra.feature.discover.ui.SearchResultsScreen
import com.velnotra.feature.discover.ui.SearchTypingScreen
import com.velnotra.feature.discover.ui.SuggestActions
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.discover.SearchHit
import com.velnotra.model.discover.SearchIdea
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/** Start a Dish search and open its results. */
fun NavController.discoverDish(name: String) =
    navigate(SearchResultsRoute.of(SearchRequest(name), name))

/**
 * Open a grouped search result:
 *  - YOUR OWN [SearchHit.MyRecipe] → host [openMyRecipe];
 *  - [SearchHit.Menu] → nothing;
 *  - everything else → its [hitRoute].
 */
fun NavController.openHit(hit: SearchHit, openMyRecipe: (id: String, name: String) -> Unit) {
    // MyRecipe and Menu are matched first, so only other hit kinds reach hitRoute. The ?.let still
    // skips navigation if hitRoute returns null.
    when (hit) {
        is SearchHit.MyRecipe -> openMyRecipe(hit.id, hit.name)
        is SearchHit.Menu -> Unit
        else -> hitRoute(hit)?.let { navigate(it) }
    }
}

/** The nav route for a grouped result, or null for the user's own recipes and menus. */
fun hitRoute(hit: SearchHit): Any? = when (hit) {
    is SearchHit.CuratedRecipe -> CuratedRecipeRoute.of(hit.recipe)
    is SearchHit.Dish -> SearchResultsRoute.of(SearchRequest(hit.name), hit.name)
    // An ingredient opens a "recipes with" search filtered by it, not a dish search.
    is SearchHit.Ingredient -> SearchResultsRoute.of(
        SearchRequest(filters = SearchFilters(ingredient = hit.slug)),
        hit.name,
        SearchHeading.Kind.RecipesWith,
    )
    is SearchHit.Creator -> CreatorRoute(hit.slug, hit.displayName)
    is SearchHit.MyRecipe,
    is SearchHit.Menu,
        -> null
}

/** Open the results for a search idea. */
private fun NavController.openIdea(idea: SearchIdea) =
    navigate(SearchResultsRoute.of(idea.request, idea.label))

/** Submit a freetext query, if it is runnable. */
private fun NavController.submit(q: String) {
    val request = SearchRequest(q = q)
    // Nothing happens when the request is not runnable, so submitting a query the request rejects
    // leaves the user on the typing screen.
    if (request.isRunnable) {
        // The label for the results heading comes from the request's query property, not from the
        // raw q argument. The !! relies on a runnable request exposing a non-null query.
        navigate(SearchResultsRoute.of(request, request.query!!))
    }
}

/**
 * The Discover nav graph: home, search results, curated recipe, creator, all-creators and
 * cookbook destinations. With [live] null, home, results and recipe render from
 * [DiscoverSamples] and the creator destinations stay empty.
 */
fun NavGraphBuilder.discoverGraph(
    navController: NavController,
    live: LiveDiscover? = null,
    // Open one of the user's OWN saved recipes (Recipe result).
    openMyRecipe: (id: String, name: String) -> Unit = { _, _ -> },
) {
    composable<DiscoverRoute> {
        // The feed-or-typing flag lives at the destination and survives configuration changes.
        // Both the sample and live paths read it and change it only through the setter lambda.
        var suggestActive by rememberSaveable { mutableStateOf(false) }
        if (live == null) SampleDiscover(suggestActive) { suggestActive = it }
        else LiveDiscoverTab(live, navController, openMyRecipe, suggestActive) { suggestActive = it }
    }

    // The results screen gets one ResultsActions shape either way. Back and hit opening work
    // through the NavController, while submit, filters, see-all, load-more and retry go to the
    // view-model when there is one.
    composable<SearchResultsRoute> { entry ->
        val route = entry.toRoute<SearchResultsRoute>()
        // Built per view-model; the sample path passes null so view-model actions do nothing.
        val actions = { vm: SearchResultsViewModel? ->
            ResultsActions(
                { navController.popBackStack() },
                { q -> vm?.submit(q) },
                { f, s -> vm?.setFilter(f, s) },
                { vm?.clearFilters() },
                { vm?.seeAll(it) },
                { vm?.allTypes() },
                { vm?.loadMore() },
                { vm?.retry() },
                { navController.openHit(it, openMyRecipe) },
            )
        }
        // The sample state is rebuilt from the route's request and heading on each recomposition.
        if (live == null) {
            SearchResultsScreen(
                state = DiscoverSamples.results(route.request(), route.searchHeading()),
                actions = actions(null),
            )
        } else {
            // The factory lambda runs only when this entry's ViewModelStore has no
            // SearchResultsViewModel yet. The request and heading are therefore read once per
            // entry, and recompositions reuse the same instance.
            val viewModel: SearchResultsViewModel = viewModel { live.results(route.request(), route.searchHeading()) }
            // Collection pauses while the entry's lifecycle is below STARTED, for example when
            // another destination covers it.
            val state by viewModel.state.collectAsStateWithLifecycle()
            SearchResultsScreen(
                state = state,
                actions = actions(viewModel),
            )
        }
    }

    composable<CuratedRecipeRoute> { entry ->
        val route = entry.toRoute<CuratedRecipeRoute>()
        // Only the live screen receives this callback. The sample screen falls back to
        // CuratedRecipeScreen's default.
        val onOpenCreator = { slug: String, name: String ->
            navController.navigate(CreatorRoute(slug, name))
        }
        // The sample recipe is shown as already Ready, built from the route's preview, so retry
        // has nothing to do.
        if (live == null) {
            CuratedRecipeScreen(
                state = CuratedRecipeUiState(
                    route.preview(),
                    PageStatus.Ready,
                    DiscoverSamples.recipe(route.preview()),
                ),
                onBack = { navController.popBackStack() },
                onRetry = {},
            )
        } else {
            // The view-model is built from the route preview, so the screen can show the preview
            // before the full recipe arrives.
            val viewModel: CuratedRecipeViewModel = viewModel { live.curated(route.preview()) }
            val state by viewModel.state.collectAsStateWithLifecycle()
            // Sharing goes through the Android context.
            val context = LocalContext.current
            // The share lambda reads the delegated state when it is clicked, not when it is built.
            // It therefore shares whatever recipe data has loaded by then.
            CuratedRecipeScreen(
                state = state,
                onBack = { navController.popBackStack() },
                onRetry = viewModel::load,
                onOpenCreator = onOpenCreator,
                actions = CuratedRecipeActions(
                    viewModel::openPlan,
                    viewModel::addToPlan,
                    viewModel::closePlan,
                    { shareRecipe(context, state) },
                    viewModel::messageShown,
                ),
            )
        }
    }

    // Creator page; the view-model is scoped to the entry.
    composable<CreatorRoute> { entry ->
        val route = entry.toRoute<CreatorRoute>()
        // Without live, this destination composes nothing and shows an empty page.
        if (live != null) {
            // The entry's store keys this view-model by type. A CookbookRoute entry for the same
            // creator holds its own separate instance.
            val viewModel: CreatorViewModel = viewModel { live.creator(route.slug, route.name) }
            val state by viewModel.state.collectAsStateWithLifecycle()
            CreatorScreen(
                state = state,
                actions = creatorActions(navController, route.slug, route.name, viewModel::load),
            )
        }
    }

    // All-creators grid; a creator opens the shared Creator page.
    composable<AllCreatorsRoute> {
        // Like the creator page, this grid renders only on the live path.
        if (live != null) {
            val viewModel: CreatorsViewModel = viewModel { live.creators() }
            val state by viewModel.state.collectAsStateWithLifecycle()
            AllCreatorsScreen(
                state = state,
                onBack = { navController.popBackStack() },
                onRetry = viewModel::load,
                onOpen = { creator -> navController.navigate(CreatorRoute(creator.slug, creator.displayName)) },
            )
        }
    }

    // A creator's cookbook, picked by key from the creator page's state.
    composable<CookbookRoute> { entry ->
        val route = entry.toRoute<CookbookRoute>()
        if (live != null) {
            // The cookbook builds and loads its own CreatorViewModel from the slug and name
            // carried in CookbookRoute. CookbookScreen then selects one cookbook from that state
            // by route.key.
            val viewModel: CreatorViewModel = viewModel { live.creator(route.slug, route.name) }
            val state by viewModel.state.collectAsStateWithLifecycle()
            CookbookScreen(
                state = state,
                key = route.key,
                actions = creatorActions(navController, route.slug, route.name, viewModel::load),
            )
        }
    }
}

/** The one Creator-page action wiring, shared by the creator and cookbook destinations. */
@Composable
private fun creatorActions(
    navController: NavController,
    slug: String,
    name: String,
    retry: () -> Unit,
): CreatorActions {
    // The handler must be read during composition, which is why this helper is @Composable.
    // openLink wraps openUri in runCatching, so an exception when opening a link is caught and
    // dropped.
    val uriHandler = LocalUriHandler.current
    return CreatorActions(
        onBack = { navController.popBackStack() },
        onRetry = retry,
        onOpenRecipe = { recipe -> navController.navigate(CuratedRecipeRoute.of(recipe)) },
        onOpenCookbook = { cookbook ->
            navController.navigate(CookbookRoute(slug, name, cookbook.key))
        },
        onSearch = {
            navController.navigate(SearchResultsRoute.of(
                SearchRequest(filters = SearchFilters(creator = slug)),
                name,
            ))
        },
        onOpenLink = { url -> runCatching { uriHandler.openUri(url) } },
    )
}

// region — live wiring (view-models scoped to their nav entries)

@Composable
private fun LiveDiscoverTab(
    discover: LiveDiscover,
    navController: NavController,
    openMyRecipe: (String, String) -> Unit,
    suggestActive: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    // The view-model belongs to the home entry's store. It survives trips to other destinations
    // and back, as long as that entry stays on the back stack.
    val viewModel: DiscoverViewModel = viewModel { discover.discover() }
    val home by viewModel.state.collectAsStateWithLifecycle()
    val uriHandler = LocalUriHandler.current

    // Entering the tab reloads the feed when it is already Ready.
    LaunchedEffect(viewModel) {
        // The effect starts each time this tab enters composition, including on return from a
        // pushed destination. It reads the status at that moment: Ready triggers a reload, and any
        // other status is left unchanged.
        if (home.status == PageStatus.Ready) viewModel.load()
    }

    if (suggestActive) {
        // The explicit key gives the suggest view-model its own slot in the same entry store. It
        // is first created when typing opens and stays in the store after the user cancels.
        val suggest: SuggestViewModel = viewModel(key = "suggest") { discover.suggest() }
        // The typing state carries the current query that onSubmit reads.
        val typing by suggest.state.collectAsStateWithLifecycle()
        // Idea cards come from the home feed's SearchIdeas sections.
        val ideas = home.sections
            .filterIsInstance<DiscoverSection.SearchIdeas>()
            .flatMap { it.ideas }
        // onCancel clears the suggest view-model before leaving typing mode, so reopening search
        // starts from an empty query.
        SearchTypingScreen(
            state = typing,
            ideas = ideas,
            actions = SuggestActions(
                onQueryChange = suggest::onQueryChange,
                onClear = suggest::clear,
                onSubmit = { navController.submit(typing.query) },
                onCancel = {
                    suggest.clear()
                    onToggle(false)
                },
                onHit = { navController.openHit(it, openMyRecipe) },
                onIdea = { navController.openIdea(it) },
            ),
        )
    } else {
        // The callbacks are positional and must follow DiscoverActions' parameter order. A link
        // that fails to open is caught by runCatching, the same way as on the creator page.
        DiscoverScreen(
            state = home,
            actions = DiscoverActions(
                { onToggle(true) },
                { navController.navigate(CuratedRecipeRoute.of(it)) },
                { navController.openIdea(it) },
                viewModel::load,
                viewModel::pullToRefresh,
                viewModel::dismissStaleNotice,
                { slug, name -> navController.navigate(CreatorRoute(slug, name)) },
                { url -> runCatching { uriHandler.openUri(url) } },
                { navController.navigate(AllCreatorsRoute) },
            ),
        )
    }
}

// endregion

// region — sharing

/** Share a recipe's name, creator and links through the system share sheet. */
private fun shareRecipe(context: Context, state: CuratedRecipeUiState) {
    // For example, with a known creator, a share URL and no video, recipeShareText yields two
    // lines: the by-creator line, then the recipe link line. listOfNotNull drops the missing video
    // line, and the first line is never null because of the rawText fallback.
    val recipe = state.recipe
    // Before the full recipe has loaded, recipe is null and the name falls back to the route
    // preview. The creator always comes from the preview.
    val name = recipe?.name ?: state.preview.name
    val text = recipeShareText(
        name = name,
        creator = state.preview.creator,
        shareUrl = recipe?.shareUrl,
        videoUrl = recipe?.videoUrl,
    ).resolve(context.resources)
    // The chooser has a null title. The name doubles as the subject extra for targets that use
    // one.
    context.startActivity(
        Intent.createChooser(
            Intent(Intent.ACTION_SEND).apply {
                // Plain-text MIME type lets any app that accepts text appear in the chooser.
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
                putExtra(Intent.EXTRA_SUBJECT, name)
            },
            null,
        )
    )
}

/**
 * The share lines: the name (with its creator when known), then the recipe link and the
 * video link when present.
 */
fun recipeShareText(
    name: String,
    creator: String?,
    shareUrl: String?,
    videoUrl: String?,
): List<UiText> = listOfNotNull(
    creator?.let { uiText(R.string.recipe_share_by, name, it) } ?: rawText(name),
    shareUrl?.let { uiText(R.string.recipe_share_velnotra, it) },
    videoUrl?.let { uiText(R.string.recipe_share_watch, it) },
)

/** Resolves each line against [resources] and joins them with newlines. */
fun List<UiText>.resolve(resources: Resources): String =
    joinToString(separator = "\n") { it.resolve(resources) }

// endregion

// region — sample wiring (renders from DiscoverSamples)

@Composable
private fun SampleDiscover(suggestActive: Boolean, onToggle: (Boolean) -> Unit) {
    // Search uses the same toggle as the live tab, but the query is held locally rather than in a
    // view-model.
    if (suggestActive) {
        // rememberSaveable keeps the sample query across configuration changes.
        val query = rememberSaveable { mutableStateOf("") }
        // Each query change recomputes the sample typing state. The submit, hit and idea actions
        // keep SuggestActions' defaults.
        SearchTypingScreen(
            state = DiscoverSamples.typing(query.value),
            ideas = DiscoverSamples.ideas,
            actions = SuggestActions(
                onQueryChange = { query.value = it },
                onClear = { query.value = "" },
                onCancel = { onToggle(false) },
            ),
        )
    } else {
        // Only the search toggle is wired here, and the other DiscoverActions callbacks keep their
        // defaults.
        DiscoverScreen(
            state = DiscoverSamples.state,
            actions = DiscoverActions({ onToggle(true) }),
        )
    }
}

// endregion
