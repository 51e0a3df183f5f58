package com.velnotra.feature.discover.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.recipe.StepNumber
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.rememberPhotoRequest
import com.velnotra.model.text.textResource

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
  val photoAction = textResource(
    R.string.recipe_step_photo_open,
    stepNumber,
  )
  // The merged semantics read this text for the whole step. That is why the images pass a null
  // contentDescription.
  val stepAccessibility = textResource(
    R.string.recipe_step_spoken,
    stepNumber,
    title,
  )
  // The photo-first layout needs both the flag and a URL. Without either, the row layout is used,
  // which still shows a photo when a URL exists.
  if (showPhotoCard && photoUrl != null) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .semantics(mergeDescendants = true) { contentDescription = stepAccessibility }
        .padding(VelnoTraTheme.spacing.md),
      verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
      horizontalAlignment = Alignment.Start,
    ) {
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
    Row(
      modifier = Modifier.fillMaxWidth()
        .semantics(mergeDescendants = true) { contentDescription = stepAccessibility }
        .padding(horizontal = VelnoTraTheme.spacing.cardPadding, vertical = VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs),
      verticalAlignment = Alignment.Top,
    ) {
      // The 1dp top offset nudges the number down against the top-aligned text.
      StepNumber(stepNumber, Modifier.padding(top = 1.dp))
      Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
      Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
      ) {
        Text(title, color = VelnoTraTheme.colors.textPrimary, style = VelnoTraTheme.typography.body)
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

@Composable
private fun DiscoverCategoryTabs(
  selected: DiscoverCategory?,
  categories: List<DiscoverCategory?>,
  onCategorySelected: (DiscoverCategory?) -> Unit,
) {
  val listState = rememberLazyListState()
  val selectedLabel =
    selected?.label ?: Res.string.discover_category_all.text()
  // Keyed on the label, so the scroll only reruns when the selected label changes, not on every
  // recomposition.
  LaunchedEffect(selectedLabel) {
    // Matches by label, so with duplicate labels the first match wins. A null entry yields a null
    // label here.
    val selectedIndex = categories.indexOfFirst { it?.label == selectedLabel }
    // indexOfFirst gives -1 when nothing matches, and then the row does not scroll.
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
    // LazyRow keys must be unique, so entries without a category get an index-based key. Two
    // categories sharing a key would break the row.
    itemsIndexed(categories, key = { index, category -> category?.key ?: "all-$index" }) { _, category ->
      DiscoverCategoryTab(
        label = category?.label ?: Res.string.discover_category_all.text(),
        selected = category?.label == selectedLabel,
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

private fun MutableList<DiscoverFeedItem>.addTemplatePair(
  first: Recipe,
  second: Recipe?,
) {
  add(DiscoverFeedItem.Template(first))
  // A null second recipe, as when the count is odd, adds only the first.
  if (second != null) add(DiscoverFeedItem.Template(second))
}

private fun MutableList<DiscoverFeedItem>.addAdOrSecondTemplate(
  templateIndex: Int,
  second: Recipe?,
  firstSlotIndex: Int,
  secondSlotIndex: Int,
  nextAdIndices: MutableSet<Int>,
  adCount: Int,
) {
  // The slot is removed even when adCount is not 1, because remove runs before the count check.
  // That slot then gets the second template instead of an ad.
  if (nextAdIndices.remove(firstSlotIndex) && adCount == 1) {
    add(DiscoverFeedItem.TravelersPartner)
  } else if (second != null) {
    add(DiscoverFeedItem.Template(second))
  } else {
    // Reached only when there is no second template. The ad may still be placed if its slot
    // matches the second slot.
    val adIndex = adCount
    if (nextAdIndices.remove(secondSlotIndex) && adIndex == 1) {
      add(DiscoverFeedItem.TravelersPartner)
    }
  }
}

/**
 * Returns a 1-based slot. With slotSize 2 and fewer than 6 templates, the slot comes right after
 * them: 4 templates give 5. Otherwise it rounds down to a multiple of DiscoverAdFrequency, plus
 * one: 13 templates give 13 and 6 give 7.
 */
private fun firstAdSlot(
  templateCount: Int,
  slotSize: Int,
): Int = when {
  slotSize == 2 && templateCount < 6 -> templateCount + 1
  else -> ((templateCount / DiscoverAdFrequency) * DiscoverAdFrequency) + 1
}

private val DiscoverAdFrequency = 6
private const val DISCOVER_GRID_COLUMNS = 2
private val DiscoverTemplateMediaHeight = 128.dp
private val DiscoverTemplateContentHeight = 56.dp
private val DiscoverTemplateBadgeSize = 34.dp
private val DiscoverAdMediaWidth = 84.dp
private val DiscoverAdBrandMarkSize = 38.dp
private val DiscoverAdLogoHeight = 18.dp
