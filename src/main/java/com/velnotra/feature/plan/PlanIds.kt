package com.velnotra.feature.plan

import com.velnotra.model.MealSlot
import com.velnotra.model.text.rawText

/** The choice matching [id], falling back to the first one. */
fun List<FilterOption>.withId(id: String): FilterOption =
    firstOrNull { it.id == id } ?: first()

/** Build [FilterOption]s from display labels, keyed by the label itself. */
fun sampleFilters(vararg labels: String): List<FilterOption> =
    labels.map { FilterOption(it, rawText(it)) }

/** The key for a meal slot: its name upper-cased. */
val MealSlot.key: String
    get() = name.uppercase()

/** The [MealSlot] behind a [key], e.g. `"DINNER"`. */
fun mealSlotOf(key: String): MealSlot? = MealSlot.entries.firstOrNull { it.key == key }
