package com.velnotra.designsystem.component.onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Preview content for the kitchen tastes card. */
private val previewContent: @Composable ColumnScope.() -> Unit = {
    val diets = listOf(
        TasteChoice("Vegetarian", selected = true, mark = TasteMark.Veg),
        TasteChoice("Eggetarian", selected = false, mark = TasteMark.Egg),
        TasteChoice("Non-vegetarian", selected = false, mark = TasteMark.NonVeg),
    )
    KitchenTastesCard(
        food = diets,
        onFood = {},
        cuisines = listOf(
            TasteChoice("North Indian", selected = true),
            TasteChoice("South Indian", selected = true),
            TasteChoice("Bengali", selected = false),
        ),
        onCuisine = {},
        meals = listOf(
            MealChoice("Breakfast", "8 am", selected = true),
            MealChoice("Lunch", "1 pm", selected = true),
            MealChoice("Snacks", "5 pm", selected = false),
            MealChoice("Dinner", "8 pm", selected = true),
        ),
        onMeal = {},
        servings = 4,
        onFewer = {},
        onMore = {},
    )
}
