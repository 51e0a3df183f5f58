/*
 * Maps each recipe diet to a localized label text, resolved later against resources.
 */
package com.velnotra.model.text

import com.velnotra.model.R
import com.velnotra.model.discover.RecipeDiet

/**
 * Without an else branch, a newly added diet stops compilation until it gets a label.
 */
val RecipeDiet.labelText: UiText
    get() = uiText(
        when(this){
            RecipeDiet.Vegan -> R.string.recipe_diet_vegan
            RecipeDiet.Vegetarian -> R.string.recipe_diet_vegetarian
            RecipeDiet.Eggetarian -> R.string.recipe_diet_eggetarian
            RecipeDiet.NonVegetarian -> R.string.recipe_diet_non_vegetarian
        }
    )
