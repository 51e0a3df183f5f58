/*
 * Draws a pill-shaped strip of tabs for a recipe's learning view and maps each tab value to its
 * fallback label. CuratedTabs decides which pills appear and in what order. Each PillTab picks its
 * colours from whether it is selected and its text from an explicit title or from tabLabel. No
 * selection state is kept here: the caller passes the active tab in and gets taps back through
 * onSelect, so the highlight only moves once the caller recomposes with a new active value.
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
 * Lays the tabs out as Overview, Moves, optional part pills, then Nutrition, all in one row. A tab
 * is highlighted only when it equals active. It is a ColumnScope extension, so it can only be
 * called inside a Column.
 */
@Composable
private fun androidx.compose.foundation.layout.ColumnScope.CuratedTabs(
    active: RecipeLearnTab,
    parts: List<RecipePartBlock>,
    onSelect: (RecipeLearnTab) -> Unit,
) {
    // Reads the theme's colour set once so the row and its border use the same palette.
    val colors = VelnoTraTheme.colors
    // Modifier order matters here. The outer padding insets the whole strip from the screen edge.
    // clip then makes the background and border follow the pill shape. The last padding insets the
    // pills inside that border.
    Row(
        modifier = Modifier
            .padding(horizontal = VelnoTraTheme.spacing.screenGutter)
            .clip(VelnoTraTheme.shapes.pill)
            .background(colors.surface1)
            .border(VelnoTraTheme.strokes.hairline, colors.divider, VelnoTraTheme.shapes.pill)
            .padding(horizontal = VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
    ) {
        // Overview and Moves pass a null title, so their text comes from tabLabel.
        PillTab(RecipeLearnTab.OVERVIEW, active == RecipeLearnTab.OVERVIEW, null) { onSelect(RecipeLearnTab.OVERVIEW) }
        PillTab(RecipeLearnTab.MOVES, active == RecipeLearnTab.MOVES, null) { onSelect(RecipeLearnTab.MOVES) }
        // Part pills appear only when there are at least two parts; a single part shows no part
        // pill at all. Each untitled part is numbered from one. For example, with three parts
        // where only the second lacks a title, that pill reads "Part 2". Every part pill is
        // compared against, and reports, the same PART_SECTION value.
        if (parts.size > 1) parts.forEachIndexed { i, p ->
            PillTab(RecipeLearnTab.PART_SECTION, active == RecipeLearnTab.PART_SECTION, p.title ?: "Part ${i + 1}") { onSelect(RecipeLearnTab.PART_SECTION) }
        }
        // Nutrition is always the last pill, after any part pills.
        PillTab(RecipeLearnTab.NUTRITION, active == RecipeLearnTab.NUTRITION, null) { onSelect(RecipeLearnTab.NUTRITION) }
    }
}

/**
 * One tappable pill that swaps its background and text colour depending on selected. An explicit
 * title takes precedence over the tab's generic label.
 */
@Composable
private fun PillTab(tab: RecipeLearnTab, selected: Boolean, title: String?, onClick: () -> Unit) {
    val colors = VelnoTraTheme.colors
    // A selected pill fills with the accent colour; an unselected one uses the same surface colour
    // as the strip behind it, so only the selected pill stands out.
    val bg =
        if (selected) {
            colors.accent
        } else {
            colors.surface1
        }
    // Text is white on the accent fill and the theme's primary text colour otherwise.
    val fg =
        if (selected) {
            Color.White
        } else {
            colors.textPrimary
        }
    // clip comes before background and clickable, so both the fill and the touch feedback stay
    // inside the pill shape. The padding comes after clickable, so the padded area also responds
    // to taps.
    Box(
        modifier = Modifier
            .clip(VelnoTraTheme.shapes.pill)
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.sm),
        contentAlignment = Alignment.Center,
    ) {
        // A part pill shows its own title, or the "Part N" text built by the row. Any pill given a
        // null title falls back to tabLabel.
        Text(title ?: tabLabel(tab), color = fg, style = VelnoTraTheme.typography.captionStrong)
    }
}

/**
 * Returns a fixed English string for each tab value. The when is exhaustive over RecipeLearnTab,
 * so adding a value to that type requires a new arm here before the code compiles.
 */
private fun tabLabel(tab: RecipeLearnTab): String = when (tab) {
    RecipeLearnTab.OVERVIEW -> "Overview"
    RecipeLearnTab.MOVES -> "Moves"
    RecipeLearnTab.NUTRITION -> "Nutrition"
    // Resolved at the tab row level (part.title ?: "Part N") before tabLabel is called; the
    // exhaustive `when` still needs an arm, so fall through to a generic label here.
    RecipeLearnTab.PART_SECTION -> "Part"
}
