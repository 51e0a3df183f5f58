package com.velnotra.feature.discover.ui

import androidx.annotation.StringRes
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FacetFilter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.data.mapper.with
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.FacetValue
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.discover.SearchIdea
import com.velnotra.model.discover.SearchRequest
import com.velnotra.model.text.textResource

/**
 * "Explore by <dimension>" rows, each with a title, an icon and the facet [filters] it maps to.
 */
enum class ExploreBy(
    @StringRes val title: Int,
    val icon: VelnoTraIconSpec,
    val filters: List<FacetFilter>,
) {
    /**
     * Entries keep declaration order for values() and ordinal; reordering changes both.
     */
    MealType(R.string.explore_meal_type, VelnoTraIcons.forkSpoon, listOf(FacetFilter.MealType)),
    Cuisine(R.string.explore_cuisine, VelnoTraIcons.bowlChopsticks, listOf(FacetFilter.Cuisine)),
    Ingredients(R.string.explore_ingredients, VelnoTraIcons.carrot, listOf(FacetFilter.Ingredient)),
    /**
     * Diet is the only entry with two filters, so code reading filters must not assume a single
     * element.
     */
    Diet(
        R.string.explore_diet,
        VelnoTraIcons.leaf,
        listOf(FacetFilter.Diet, FacetFilter.DietTag),
    ),
    Time(R.string.explore_time, VelnoTraIcons.clock, listOf(FacetFilter.MaxMinutes)),
    Creators(R.string.explore_creators, VelnoTraIcons.users, listOf(FacetFilter.Creator)),
}

/** More values than this in a sheet earn a filter field. */
private const val LONG_LIST = 12

/** The facets belonging to *exactly* this category, in the order of its filters. */
private fun ExploreBy.facets(all: List<Facet>): List<Facet> =
    filters.mapNotNull { f -> all.firstOrNull { it.filter == f } }

/** The label with its first letter title-cased. */
private fun FacetValue.shown(): String = label.replaceFirstChar { it.titlecase() }

/**
 * The "explore by" section: a header and one pill per category that has facets. Tapping a pill
 * hands its category to onOpen.
 */
@Composable
fun ExploreGrid(
    facets: List<Facet>,
    onOpen: (ExploreBy) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the categories with at least one facet, in entry order. Nothing renders when there's
    // nothing to browse.
    val visible = ExploreBy.entries.filter { it.facets(facets).isNotEmpty() }
    // Returning before the Column also drops the section header.
    if (visible.isEmpty()) return
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md), horizontalAlignment = Alignment.Start) {
        SectionHeader(title = stringResource(R.string.explore_title), modifier = Modifier.gutter())
        // Each pill sizes to its own title and the pills wrap onto as many rows as needed.
        FlowRow(
            modifier = Modifier.gutter(),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            // by.facets(facets) is non-empty here because visible was filtered on it, which keeps
            // first() in ExplorePill from throwing.
            visible.forEach { by -> ExplorePill(by, by.facets(facets)) { onOpen(by) } }
        }
    }
}

/**
 * A topic pill: a soft raised surface with the category icon, its title and a chevron. Tapping it
 * opens the category's sheet.
 */
@Composable
private fun ExplorePill(by: ExploreBy, categories: List<Facet>, onClick: () -> Unit) {
    // The same title feeds the visible text, the spoken description and the click label.
    val title = stringResource(by.title)
    // The first few values of the first facet, read out together with the title.
    val contents = categories.first().values.take(3).joinToString { it.shown() }
    // Callers must pass a non-empty list, since first() throws on an empty one; ExploreGrid only
    // renders categories whose facet list is non-empty. With values "vegan", "keto", "paleo" and
    // "raw", contents reads "Vegan, Keto, Paleo".
    val tileSpoken = textResource(R.string.explore_tile_spoken, title, contents)
    Row(
        modifier = Modifier
            .defaultMinSize(minHeight = EXPLORE_PILL_HEIGHT)
            .velnoTraSurface(VelnoTraTheme.colors.surface, VelnoTraTheme.shapes.pill, VelnoTraTheme.elevation.soft)
            .clickable(onClickLabel = textResource(R.string.explore_open, title), onClick = onClick, role = Role.Button)
            // Merged so the pill reads as one unit with the spoken description.
            .semantics(mergeDescendants = true) { contentDescription = tileSpoken }
            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icons carry no description because the merged row announces tileSpoken instead.
        VelnoTraIcon(by.icon, contentDescription = null, tint = VelnoTraTheme.colors.accentText, size = 16.dp)
        Text(title, style = VelnoTraTheme.typography.label, color = VelnoTraTheme.colors.textPrimary, maxLines = 1)
        VelnoTraIcon(VelnoTraIcons.chevronDown, contentDescription = null, tint = VelnoTraTheme.colors.textTertiary, size = 14.dp)
    }
}

/**
 * A minimum only, so the pill can grow taller with larger text.
 */
private val EXPLORE_PILL_HEIGHT = 36.dp

/**
 * Shared by the disc and the avatar so the image fills the disc exactly.
 */
private val CHOICE_ICON = 36.dp

/** One category's sheet: the values of its facets, filterable by label when the list is long. Picking
 * a value hands [onPick] a search idea scoped to that facet value. */
@Composable
fun BoxScope.ExploreSheet(
    by: ExploreBy?,
    facets: List<Facet>,
    onDismiss: () -> Unit,
    onPick: (SearchIdea) -> Unit,
) {
    // The filter text, reset whenever another category is opened.
    var query by rememberSaveable(by) { mutableStateOf("") }
    // Keyed on both inputs so new facet data refreshes the open sheet. A null category yields no
    // groups and an empty sheet body.
    val groupFacets = remember(by, facets) { by?.facets(facets).orEmpty() }
    // Only a long list (more than LONG_LIST values across the groups) earns a filter field.
    val longList = groupFacets.sumOf { it.values.size } > LONG_LIST
    // A short list sizes the sheet to its content without a handle; a long one gets the handle and
    // the filter field.
    VelnoTraModalSheet(
        visible = by != null,
        onDismiss = onDismiss,
        // A blank title when no category is open.
        title = by?.let { stringResource(it.title) }.orEmpty(),
        fullScreen = !longList,
        dragToDismiss = longList,
        header = if (longList) {
            {
                SearchField(
                    value = query,
                    onValueChange = { query = it },
                    placeholder = stringResource(R.string.explore_filter_hint),
                    modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.sm),
                    tone = FieldTone.InCard,
                    onClear = { query = "" },
                )
            }
        } else {
            // No filter field at LONG_LIST values or fewer; any query from an earlier long list is
            // ignored only if it is blank.
            null
        },
    ) {
        // Trimmed, so a query of only spaces counts as empty and every value shows.
        val scope = query.trim()
        // The group indices ride along so the header check keys off the group's own position, not the
        // rendered one: group 0 never gets a header, whichever groups have matches.
        groupFacets.mapIndexed { i, f -> i to f.values.filter { scope.isEmpty() || it.label.contains(scope, ignoreCase = true) } }
            .filter { (_, shown) -> shown.isNotEmpty() }
            .forEach { (i, shown) ->
                // A group header (e.g. "Diet") over its rows; the first group has none.
                if (i > 0) Text(
                    stringResource(facetTitle(groupFacets[i].filter)),
                    style = VelnoTraTheme.typography.label,
                    color = VelnoTraTheme.colors.textSecondary,
                    modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.lg, bottom = VelnoTraTheme.spacing.xs).semantics { heading() },
                )
                // j counts only the values that matched, so the first matching row never gets a
                // divider above it.
                shown.forEachIndexed { j, v ->
                    // Hairline separators between rows.
                    if (j > 0) VelnoTraDivider(Modifier.gutter())
                    // The search starts from SearchFilters.NONE with this facet's filter and the
                    // raw value, while the idea's label is the title-cased one shown in the row.
                    ExploreChoice(
                        label = v.shown(),
                        count = v.count,
                        spec = FoodIcons.choice(groupFacets[i].filter, v.value, v.label, v.kind),
                        imageUrl = if (groupFacets[i].filter == FacetFilter.Creator) v.imageUrl else null,
                        isCreator = groupFacets[i].filter == FacetFilter.Creator,
                    ) { onPick(SearchIdea(v.shown(), SearchRequest(filters = SearchFilters.NONE.with(groupFacets[i].filter, v.value)))) }
                }
            }
    }
}

/**
 * One value row in a category sheet: an icon disc, the label, the recipe count and a chevron to say
 * it opens onward.
 */
@Composable
private fun ExploreChoice(
    label: String,
    count: Int,
    spec: VelnoTraIconSpec,
    /** The creator's avatar URL; present only on a Creator row. */
    imageUrl: String?,
    isCreator: Boolean,
    onClick: () -> Unit,
) {
    // The row merges its children and is announced as label plus recipe count.
    val recipeCount = pluralStringResource(R.plurals.explore_recipe_count, count, count)
    // count serves twice, once to pick the plural form and once as its format argument.
    val choiceSpoken = textResource(R.string.explore_choice_spoken, label, recipeCount)
    Row(
        modifier = Modifier.fillMaxWidth()
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget + VelnoTraTheme.spacing.xs)
            .clickable(onClick = onClick, role = Role.Button)
            .semantics(mergeDescendants = true) { contentDescription = choiceSpoken }
            .gutter(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The creator's avatar on a Creator row when one is known; otherwise the value's icon.
        Box(
            modifier = Modifier.size(CHOICE_ICON).clip(CircleShape).background(VelnoTraTheme.colors.surfaceSoft),
            contentAlignment = Alignment.Center,
        ) {
            // A Creator row without a URL falls back to the value's icon.
            if (isCreator && imageUrl != null) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(CHOICE_ICON).clip(CircleShape),
                )
            } else {
                VelnoTraIcon(
                    contentDescription = null,
                    tint = VelnoTraTheme.colors.accentText,
                    icon = spec,
                    size = 18.dp,
                )
            }
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The weight pushes the count and chevron to the row's end, and a long label is ellipsized
        // rather than squeezing them out.
        Text(
            label,
            style = VelnoTraTheme.typography.body,
            color = VelnoTraTheme.colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Text(recipeCount, style = VelnoTraTheme.typography.caption, color = VelnoTraTheme.colors.textSecondary)
        Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        VelnoTraIcon(VelnoTraIcons.chevron, contentDescription = null, tint = VelnoTraTheme.colors.textTertiary, size = 16.dp)
    }
}
