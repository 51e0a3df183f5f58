package com.velnotra.feature.discover.ui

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

@Composable
fun DiscoverScreen(
    state: DiscoverUiState,
    actions: DiscoverActions,
    modifier: Modifier = Modifier,
) {
    // The curated menu shown in the modal sheet, or null while the sheet is closed.
    var selectedMenu by remember { mutableStateOf<CuratedMenu?>(null) }
    // Photo URLs from every section are gathered in one list so they can be prefetched before
    // their rows scroll into view.
    val imageUrl = state.sections.flatMap { it.photoUrls() }
    PrefetchPhotos(imageUrl)
    VelnoTraScaffold(
        bottomBar = {},
        modifier = modifier,
        sheet = {
            VelnoTraModalSheet(
                visible = selectedMenu != null,
                onDismiss = { selectedMenu = null },
                title = selectedMenu?.title.orEmpty(),
                subtitle = selectedMenu?.description,
                skipPartiallyExpanded = true,
            ) {
                // The sheet content is built only while a menu is selected; while closed, the
                // title falls back to an empty string and the subtitle to null.
                selectedMenu?.let { menu ->
                    MenuRecipes(
                        menu,
                        remember(actions) {
                            { recipe: CuratedRecipeCard ->
                                actions.openRecipe(recipe)
                                // Clearing the selection after navigating closes the sheet,
                                // because its visibility is derived from selectedMenu being
                                // non-null.
                                selectedMenu = null
                            }
                        },
                    )
                }
            }
        },
    ) { contentPadding ->
        ScreenColumn(
            padding = contentPadding,
            refresh = state.refresh,
            onRefresh = actions.refresh,
            failureTitle = stringResource(R.string.discover_refresh_detail),
        ) {
            item(key = "header") { DiscoverHeader() }
            // Search entry points are hidden while discover is unavailable.
            if (!state.unavailable) {
                item(key = "search") { SearchPill(actions.openSearch) }
                item(key = "popular_searches") { PopularSearches(actions.openIdea) }
            }
            // The stale notice is independent of the status, so it can appear alongside loading,
            // failure or ready content.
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
            when (val status = state.status) {
                PageStatus.Loading -> item(key = "loading") { LoadingState() }
                is PageStatus.Failed -> item(key = "failed") {
                    ErrorState(
                        title = status.title.resolve(),
                        body = status.body.resolve(),
                        onRetry = actions.retry.takeIf { status.retryable },
                        modifier = Modifier.gutter(),
                    )
                }
                // A ready page adds no status row; the sections below supply the content.
                PageStatus.Ready -> Unit
            }
            for (section in state.sections) {
                // Section ids become item keys, so they must be unique among the sections and must
                // not reuse the fixed keys such as "header" or "empty".
                item(
                    key = section.id,
                    contentType = section::class,
                ) {
                    // Each section type gets its own content type, so only items of the same kind
                    // share composition slots.
                    when (section) {
                        is DiscoverSection.MenuOfDay ->
                            MenuOfDayPanel(section, actions.openRecipe)

                        is DiscoverSection.Recipes ->
                            RecipeShelf(
                                section,
                                actions.openRecipe,
                            )

                        is DiscoverSection.Menus -> {
                            // Remembered without keys, so MenuShelf keeps receiving the same
                            // lambda across recompositions; it only writes the sheet state, which
                            // never changes identity.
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
                                onRecipe = actions.openRecipe,
                                onCreator = remember(actions, section) {
                                    { actions.openCreator(section.creator.slug, section.creator.displayName) }
                                },
                                onChannel = actions.openChannel,
                            )

                        is DiscoverSection.Creators ->
                            TrendingCreatorsRow(
                                title = section.title,
                                creators = section.creators,
                                onCreator = remember(actions) { { actions.openCreator(it.slug, it.displayName) } },
                                onSeeAll = actions.openAllCreators,
                            )
                    }
                }
            }
            // The empty state switches copy when discover is unavailable.
            if (state.isEmpty()) {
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
                        action = if (state.unavailable) {
                            // No search action here, matching the hidden search entry points while
                            // unavailable.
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
