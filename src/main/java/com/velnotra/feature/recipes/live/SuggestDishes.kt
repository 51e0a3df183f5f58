package com.velnotra.feature.recipes.live

import com.velnotra.data.repository.DishCatalogRepository
import com.velnotra.feature.recipes.ui.DishSuggestion
import com.velnotra.model.meal.DishQuery
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.delay

/** Looks up catalog dishes matching [text] after a short delay, leaving out the dish that has the recipe's own name. */
internal suspend fun RecipeEditViewModel.suggestDishes(catalog: DishCatalogRepository, text: String) {
    delay(300)
    // A failed search is treated as no matches, so the suggestions are cleared.
    val dishes = (catalog.search(DishQuery(text = text, limit = 5)) as? Outcome.Success)?.value.orEmpty()
    // Reads the recipe name at apply time, so any dish matching it (trimmed, case-insensitive) is
    // dropped.
    edit {
        it.copy(
            dishSuggestions = dishes.filterNot { dish -> dish.name.equals(it.name.trim(), ignoreCase = true) }
                .map { dish -> DishSuggestion(name = dish.name, matchedAlias = dish.matchedAlias) },
        )
    }
}
