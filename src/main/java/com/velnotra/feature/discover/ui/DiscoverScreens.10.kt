package com.velnotra.feature.discover.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import com.velnotra.data.mapper.valueOf
import com.velnotra.designsystem.component.chip.FilterChip
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.Facet
import com.velnotra.model.discover.FacetFilter
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.minutesText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText
import kotlin.text.replace
import kotlin.text.toIntOrNull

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
                        // When this facet has no selection, no chip in the row is checked.
                        val active = current == option.value
                        FilterChip(
                            label = uiText(
                                R.string.results_facet_value,
                                capitalised(option.label),
                                option.count,
                            ).resolve(),
                            checked = active,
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
    // The round-trip check accepts only the canonical spelling of an integer. "30" becomes 30, but
    // "030" or "+30" parse to 30 and print back as "30", so they are shown as given. Text that is
    // not an integer, or one too large for an Int, also falls through to the as-given label.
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
    // An option listed in the facets takes priority over the fallbacks below. When filters or
    // values repeat, the first match wins.
    facets.firstOrNull { it.filter == filter }?.values?.firstOrNull { it.value == value }
        ?.let { return capitalised(it.label) }
    return when (filter) {
        // These values are lowercased and their underscores become spaces, so "STANDARD_WESTERN"
        // becomes "Standard western".
        FacetFilter.Diet, FacetFilter.MealType ->
            capitalised(value.lowercase().replace('_', ' '))
        // A `maxMinutes` value is spelled out as a cook-time phrase.
        FacetFilter.MaxMinutes -> maxMinutesLabel(value).resolve()
        else -> capitalised(value.replace('-', ' '))
    }
}

/**
 * Only the first character is title-cased and the rest is left as it is. An empty string comes
 * back empty.
 */
private fun capitalised(s: String): String =
    s.replaceFirstChar { it.titlecase() }
