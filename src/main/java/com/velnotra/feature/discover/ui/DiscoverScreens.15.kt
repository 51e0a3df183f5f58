/*
 * Builds the Discover screen's horizontal category tab row and the helpers that fill the Discover
 * feed with recipe templates and a partner ad. DiscoverCategoryTabs draws one DiscoverCategoryTab
 * pill per entry and passes taps back through onCategorySelected, so the caller owns the selected
 * category. A null entry in the list stands for "all". The feed helpers append to a list the
 * caller passes in and remove entries from a shared set of pending ad indices. Once an index is
 * removed it is no longer available to later calls. firstAdSlot and the constants at the end
 * supply the slot arithmetic and the fixed sizes.
 */
package com.velnotra.feature.discover.ui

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
import com.velnotra.model.text.getLabelText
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
 * Selection is matched by label, not by identity. Any two categories that share a label are
 * therefore both shown as selected.
 */
@Composable
private fun DiscoverCategoryTabs(
  selected: DiscoverCategory?,
  categories: List<DiscoverCategory?>,
  onCategorySelected: (DiscoverCategory?) -> Unit,
) {
  val listState = rememberLazyListState()
  // Falls back to the localized "all" string when nothing is selected. The scroll effect then
  // still gets a non-null key that changes whenever the selection moves to or from "all".
  val selectedLabel =
    selected?.label ?: Res.string.discover_category_all.text()
  // Restarts only when the selected label changes. indexOfFirst returns the first match, or -1
  // when nothing matches, and -1 skips the scroll. With selected null, a null entry matches,
  // because null?.label == null?.label compares null with null.
  LaunchedEffect(selectedLabel) {
    val selectedIndex = categories.indexOfFirst { it?.label == selected?.label }
    if (selectedIndex >= 0) {
      listState.animateScrollToItem(selectedIndex)
    }
  }
  LazyRow(
    state = listState,
    modifier = Modifier.fillMaxWidth(),
    contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.cardPadding),
    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs + 3.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // A null "all" entry has no key of its own, so it gets "all-" plus its position. That keeps
    // its key stable and distinct from real category keys.
    itemsIndexed(categories, key = { index, category -> category?.key ?: "all-$index" }) { _, category ->
      DiscoverCategoryTab(
        label = category?.label ?: Res.string.discover_category_all.text(),
        selected = category?.label == selected?.label,
        onClick = { onCategorySelected(category) },
      )
    }
  }
}

@Composable
private fun DiscoverCategoryTab(
  label: String,
  selected: Boolean,
  onClick: () -> Unit,
) {
  // Clipping comes before the background, so the fill follows the pill shape. takeUnless passes
  // the cta shadow only while the tab is unselected and null once it is selected. Role.Tab lets
  // accessibility services announce the pill as a tab.
  Box(
    modifier = Modifier
      .clip(VelnoTraTheme.shapes.pill)
      .background(
        if (selected) VelnoTraTheme.colors.primary
        else VelnoTraTheme.colors.surface,
      )
      .macShadow(VelnoTraTheme.shapes.pill, AppShadows.cta.takeUnless { selected })
      .clickable(onClick = onClick, role = Role.Tab),
    contentAlignment = Alignment.Center,
  ) {
    // The text colour switches with the background: onPrimary on the primary fill, textPrimary on
    // the surface fill.
    Text(
      text = label,
      modifier = Modifier.padding(
        horizontal = VelnoTraTheme.spacing.cardPadding,
        vertical = VelnoTraTheme.spacing.xs,
      ),
      color = if (selected) VelnoTraTheme.colors.onPrimary else VelnoTraTheme.colors.textPrimary,
      style = VelnoTraTheme.typography.body,
    )
  }
}

/**
 * Appends one template, or two in order when a second recipe exists. A null second covers an odd
 * recipe count at the end of a pair.
 */
private fun MutableList<DiscoverFeedItem>.addTemplatePair(
  first: Recipe,
  second: Recipe?,
) {
  add(DiscoverFeedItem.Template(first))
  if (second != null) add(DiscoverFeedItem.Template(second))
}

/**
 * Adds at most one item, checking the branches in order: the partner ad at firstSlotIndex, then
 * the second template, then the partner ad at secondSlotIndex. remove runs before the adCount
 * test, so a slot index is used up even when adCount is not 1. Example: with nextAdIndices {5},
 * firstSlotIndex 5 and adCount 1, the partner ad is added, the set becomes empty and second is not
 * added. With adCount 2, index 5 is still removed and second is added instead.
 */
private fun MutableList<DiscoverFeedItem>.addAdOrSecondTemplate(
  templateIndex: Int,
  second: Recipe?,
  firstSlotIndex: Int,
  secondSlotIndex: Int,
  nextAdIndices: MutableSet<Int>,
  adCount: Int,
) {
  if (nextAdIndices.remove(firstSlotIndex) && adCount == 1) {
    add(DiscoverFeedItem.TravelersPartner)
  } else if (second != null) {
    add(DiscoverFeedItem.Template(second))
  } else {
    val adIndex = adCount
    // Reached only when there is no second recipe. Here the ad can take the second position, again
    // removing secondSlotIndex whatever adCount is.
    if (nextAdIndices.remove(secondSlotIndex) && adIndex == 1) {
      add(DiscoverFeedItem.TravelersPartner)
    }
  }
}

/**
 * When slotSize is 2 and fewer than 6 templates exist, the ad goes right after them: 4 templates
 * give slot 5. Otherwise templateCount is rounded down to a multiple of DiscoverAdFrequency, plus
 * one: 14 gives (14/6)*6+1 = 13, and 4 with slotSize 1 gives 1.
 */
private fun firstAdSlot(
  templateCount: Int,
  slotSize: Int,
): Int = when {
  slotSize == 2 && templateCount < 6 -> templateCount + 1
  else -> ((templateCount / DiscoverAdFrequency) * DiscoverAdFrequency) + 1
}

/**
 * Drives the rounding in firstAdSlot. With 6, template counts 0 to 5 map to slot 1 and counts 6 to
 * 11 map to slot 7.
 */
private val DiscoverAdFrequency = 6
/**
 * Declared const, unlike the values around it, so it can be used where Kotlin requires a
 * compile-time constant.
 */
private const val DISCOVER_GRID_COLUMNS = 2
private val DiscoverTemplateMediaHeight = 128.dp
private val DiscoverTemplateContentHeight = 56.dp
private val DiscoverTemplateBadgeSize = 34.dp
private val DiscoverAdMediaWidth = 84.dp
private val DiscoverAdBrandMarkSize = 38.dp
private val DiscoverAdLogoHeight = 18.dp
