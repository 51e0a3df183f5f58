package com.velnotra.feature.discover.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonLine
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CuratedMenu
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.SearchHit
import com.velnotra.model.discover.SearchIdea

// Loading placeholder shown while the discover feed is being fetched.
@Composable
private fun DiscoverSkeleton() {
    SkeletonGroup(stringResource(R.string.discover_loading), Modifier.gutter()) {
        // Three placeholder lines stand in for feed content.
        repeat(3) { SkeletonLine() }
    }
}

/**
 * Renders each curated recipe as a search-hit row with an empty query, reusing the search row
 * layout.
 */
@Composable
private fun MenuRecipes(menu: CuratedMenu, onView: (CuratedRecipeCard) -> Unit) {
    Column(modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.lg)) {
        menu.recipes.forEach { recipe ->
            val hit = SearchHit.CuratedRecipe(recipe.recipe, null)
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
    // The controller can be null, so every hide call below is skipped in that case.
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on exploreSettled, so this runs again when settling flips. Focus is requested only
    // once facets have settled and none exist, so the keyboard does not open over explore content.
    LaunchedEffect(state.exploreSettled) {
        if (state.exploreSettled && state.explore.isEmpty()) focusRequester.requestFocus()
    }
    // Android back closes the screen via onCancel.
    BackHandler(onBack = actions.onCancel)

    // The explore field facets reveal in a sheet over this input screen — not by replacing it.
    val exploreBy = rememberSaveable { mutableStateOf<ExploreBy?>(null) }

    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            ExploreSheet(
                exploreBy.value,
                state.explore,
                { exploreBy.value = null },
                { idea ->
                    keyboard?.hide()
                    // Closing the sheet before passing the idea on matters because exploreBy is
                    // saveable and would otherwise restore an open sheet after recreation.
                    exploreBy.value = null
                    actions.onPickIdea(idea)
                },
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .gutter()
                // Push the field + results toward the center band instead of hugging the top.
                .padding(top = VelnoTraTheme.spacing.xxl),
            contentAlignment = Alignment.Center,
        ) {
            // Caps the search column's width on wide screens, and the Box centers it.
            Column(modifier = Modifier.widthIn(max = Breakpoints.searchMax)) {
                VelnoTraSearchBar(
                    value = state.rawQuery,
                    onDictated = actions.onDictated,
                    onClear = {
                        actions.onChangeRaw("")
                        actions.onCancel()
                        runCatching { focusRequester.requestFocus() }
                    },
                    onBack = actions.onCancel,
                    placeholder = "Search recipes, ingredients, or a question",
                    imeAction = ImeAction.Search,
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            keyboard?.hide()
                            if (state.rawQuery.isNotBlank()) actions.onCommitSearch(state.rawQuery)
                        },
                    ),
                )
                Spacer(Modifier.height(Breakpoints.sectionGap))
                // A blank query shows the ideas hero. Otherwise suggestions show only while no
                // search is dispatching, which leaves this slot empty during dispatch.
                if (state.rawQuery.isBlank()) {
                    VoiceIdeasHero(ideas = ideas, onPickIdea = actions.onPickIdea)
                } else if (!state.dispatching) {
                    // Live micro-suggest lands here.
                    SuggestList(
                        facets = state.microSuggest,
                        onPick = { facet ->
                            if (facet is com.velnotra.model.assist.SuggestFacet.Explore) actions.onPickExplore(facet)
                            else actions.onPickSuggest(facet)
                        },
                        showOpenToExploreHint = true,
                    )
                }
                Spacer(Modifier.height(Breakpoints.screenGap))
            }
        }
    }
}
