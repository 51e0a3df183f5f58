package com.velnotra.feature.discover.ui

import androidx.annotation.StringRes
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.FacetFilter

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
