/*
 * Defines string constants that tag each field of the recipe edit form, one per field, nine in
 * all.
 */
package com.velnotra.feature.recipes.ui

/**
 * Field-name tags for the recipe edit form.
 */
internal object RecipeEditFields {
    const val NAME = "name"
    const val SERVES = "serves"
    const val COOK = "cook"
    const val PREP = "prep"
    const val INGREDIENTS = "ingredients"
    const val STEPS = "steps"
    const val DESCRIPTION = "description"
    const val NOTES = "notes"
    const val CATEGORIES = "categories"
}
