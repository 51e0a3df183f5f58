package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.SearchHit

// Builds the search typing screen's list items for the current suggestion phase.
private fun LazyListScope.searchTypingItems(
  state: SuggestUiState,
  ideas: List<String>,
  controller: SoftwareKeyboardController?,
  exploreState: MutableState<ExploreBy?>,
  query: String,
  actions: SuggestActions,
  quietText: String?,
) {
  when (state.phase) {
    SuggestPhase.Idle -> {
      // An empty list adds no item at all, so no padded gap is left.
      if (state.explore.isNotEmpty()) {
        item(key = "explore") {
          ExploreGrid(
            items = state.explore,
            onPick = { by ->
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
            strategy = query,
            ideas = ideas,
            onPick = actions.onIdea,
            modifier = Modifier.padding(top = VelnoTraTheme.spacing.xl),
          )
        }
      }
    }
    // A null quietText draws an empty line but still takes a list slot with its padding.
    SuggestPhase.Nothing -> item(key = "nothing") { Quiet(quietText.orEmpty()) }
    SuggestPhase.Failed -> item(key = "failed") { Quiet(quietText.orEmpty()) }
    SuggestPhase.Off -> item(key = "off") { Quiet(quietText.orEmpty()) }
    // Hits for this phase are drawn by the groups block below, not here.
    SuggestPhase.Suggestions -> Unit
  }

  // Failed still draws groups when any are held, so earlier hits stay under the failure line.
  // Nothing and Off never draw groups, even if some are held.
  val showGroups =
    state.phase == SuggestPhase.Suggestions ||
      (state.phase == SuggestPhase.Failed && state.groups.isNotEmpty())
  if (showGroups) {
    state.groups.forEach { group ->
      item(key = "g-${group.type}") { GroupLabel(group.title) }
      // Each key joins the group type with the hit key so the same id can appear in two groups.
      // Compose rejects duplicate keys in one lazy list, so two hits with the same key in one
      // group would fail.
      items(group.hits.size, key = { i -> "${group.type}-${hitKey(group.hits[i])}" }) { i ->
        val hit = group.hits[i]
        // Counted within each group, so every group has its own last row.
        val isLast = i == group.hits.lastIndex
        when (hit) {
          is SearchHit.MyRecipe ->
            SearchMyRecipeRow(
              name = hit.name,
              icon = hit.resolvedIcon,
              hasListed = hit.hasListed,
              meta = searchHitMeta(hit),
              onClick = {
                if (hit.hasListed) {
                  // The keyboard is hidden only when leaving for the listed recipe. The free-text
                  // fallback leaves it as it is.
                  controller?.hide()
                  actions.onSelectMyRecipe(hit)
                } else {
                  // No listed sibling yet: fall back to a free-text search.
                  actions.onSearchText(hit.name)
                }
              },
              isLast = isLast,
            )
          is SearchHit.CuratedRecipe ->
            SearchRecipeRow(
              name = hit.recipe.title,
              thumb = hit.recipe.image,
              meta = searchHitMeta(hit),
              onClick = {
                controller?.hide()
                actions.onTryDeeper(com.velnotra.model.discover.DiscoverSelection.Recipe(hit.recipe))
              },
              isLast = isLast,
            )
          is SearchHit.Dish ->
            SearchKindRow(
              name = hit.canonicalName,
              lowerText = hit.name,
              kind = VelnoTraRowKind.Dish,
              color = VelnoTraIllustrationPalette.DishColor,
              meta = searchHitMeta(hit),
              onClick = {
                controller?.hide()
                actions.onTryDeeper(hit.asDishSelection())
              },
              isLast = isLast,
            )
          is SearchHit.Ingredient ->
            SearchKindRow(
              name = hit.canonicalName,
              lowerText = hit.name,
              kind = VelnoTraRowKind.Ingredient,
              color = VelnoTraIllustrationPalette.IngredientColor,
              meta = searchHitMeta(hit),
              onClick = {
                controller?.hide()
                actions.onTryDeeper(hit.asIngredientSelection())
              },
              isLast = isLast,
            )
          is SearchHit.Menu ->
            SearchKindRow(
              name = hit.name,
              lowerText = hit.name,
              kind = VelnoTraRowKind.Menu,
              color = VelnoTraIllustrationPalette.MenuColor,
              meta = searchHitMeta(hit),
              onClick = {
                controller?.hide()
                actions.onTryDeeper(hit.asMenuSelection())
              },
              isLast = isLast,
            )
          is SearchHit.Creator ->
            SearchKindRow(
              name = hit.name,
              lowerText = hit.name,
              kind = VelnoTraRowKind.Creator,
              color = com.velnotra.designsystem.theme.VelnoTraRockTone.Lime2,
              meta = searchHitMeta(hit),
              onClick = {
                controller?.hide()
                actions.onTryDeeper(hit.asCreatorSelection())
              },
              isLast = isLast,
            )
        }
      }
    }
  }
}

@Composable
private fun Quiet(text: String) {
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
): Pair<Int, Array<Any?>>? =
  when (phase) {
    // Null tells the caller to draw no quiet line.
    SuggestPhase.Idle,
    SuggestPhase.Suggestions -> null
    // Only this phase fills the format argument with the text the hits were shown for. The others
    // pass an empty array.
    SuggestPhase.Nothing ->
      R.string.search_no_suggestions to
        arrayOf<Any?>(shownFor)
    SuggestPhase.Failed -> R.string.search_suggestions_failed to emptyArray()
    SuggestPhase.Off -> R.string.search_off to emptyArray()
  }

/**
 * Keys are unique only within a hit type, since ids and slugs come from different sources. Callers
 * must prefix the group type.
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
