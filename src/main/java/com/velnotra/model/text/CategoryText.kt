package com.velnotra.model.text

import com.velnotra.model.MealSlot

/**
 * [categoryText] localizes the standard meal-slot categories and passes custom categories
 * through verbatim.
 */
fun categoryText(name: String): UiText =
    MealSlot.entries.firstOrNull { it.label == name }?.labelText ?: rawText(name)

/**
 * Each name resolves on its own, so standard and custom categories can mix in one list.
 */
fun categoriesText(names: List<String>, style: ListStyle = ListStyle.Commas): UiText =
    listText(names.map { categoryText(it) }, style)
