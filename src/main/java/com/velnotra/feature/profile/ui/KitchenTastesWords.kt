package com.velnotra.feature.profile.ui

import com.velnotra.domain.profile.TastesEditing
import com.velnotra.feature.profile.R
import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.listText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

// One-line summary of diet, cuisines and usual servings; more than two
// cuisines are shortened to the first two plus a count of the rest.
fun tastesProfileLine(t: KitchenTastes): UiText {
    // Iterating the enum rather than the set keeps labels in declaration order, whatever order the
    // set holds.
    val cuisineLabels = KitchenCuisine.entries
        .filter { it in t.cuisines }
        .map { it.labelText }
    val dietText = t.diet?.labelText
    val cuisines = when {
        cuisineLabels.isEmpty() -> null
        // Five cuisines give the first two labels plus a count of 3.
        cuisineLabels.size > 2 ->
            uiText(
                R.string.tastes_line_cuisines_more,
                listText(cuisineLabels.take(2), ListStyle.Commas),
                cuisineLabels.size - 2,
            )
        else -> listText(cuisineLabels, ListStyle.Commas)
    }
    val servings = t.usualServings?.let { people(it) }
    val parts = listOfNotNull(dietText, cuisines, servings)
    // Absent parts are dropped, so two parts may be diet and servings; the order stays diet,
    // cuisines, servings.
    return when (parts.size) {
        0 -> uiText(R.string.tastes_not_set)
        1 -> parts[0]
        2 -> uiText(R.string.tastes_line_two, parts[0], parts[1])
        else -> uiText(R.string.tastes_line_three, parts[0], parts[1], parts[2])
    }
}

// What the row shows: the full summary for the admin; for members a
// member line wrapping the summary, or an "unset" line while nothing is set.
fun tastesRowLine(t: KitchenTastes, admin: Boolean): UiText =
    when {
        admin -> tastesProfileLine(t)
        // Admins skip this check; with nothing set, their line is the plain not-set text.
        TastesEditing.isEmpty(t) -> uiText(R.string.tastes_row_member_unset)
        else -> uiText(R.string.tastes_row_member, tastesProfileLine(t))
    }

// The read-only answers: each field's title paired with its value,
// or "not set" where nothing is chosen.
fun tastesReadOnlyRows(t: KitchenTastes): List<Pair<UiText, UiText>> = buildList {
    // Titles come from the design-system resources, values from this module's.
    add(uiText(com.velnotra.designsystem.R.string.tastes_food) to (t.diet?.labelText ?: notSet()))
    add(
        uiText(com.velnotra.designsystem.R.string.tastes_cuisines) to (
            KitchenCuisine.entries
                .filter { it in t.cuisines }
                .map { it.labelText }
                .listed() ?: notSet()
        ),
    )
    add(
        uiText(com.velnotra.designsystem.R.string.tastes_meals) to (
            MealSlot.entries
                .filter { it in t.meals }
                .map { it.labelText }
                .listed() ?: notSet()
        ),
    )
    add(
        uiText(com.velnotra.designsystem.R.string.tastes_servings_title) to (
            t.usualServings?.let { people(it) } ?: notSet()
        ),
    )
}

private fun notSet() = uiText(R.string.tastes_not_set)
private fun people(count: Int) = uiPlural(R.plurals.tastes_people_count, count)

/**
 * Returning null on an empty list lets callers fall back to the not-set text.
 */
private fun List<UiText>.listed(): UiText? =
    if (isEmpty()) null else listText(this, ListStyle.Commas)
