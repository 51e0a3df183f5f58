package com.velnotra.data.mapper

import com.velnotra.network.generated.MealTypeDto
import com.velnotra.network.generated.RecipeCardDietDto
import com.velnotra.network.generated.SearchEchoTypeDto
import com.velnotra.network.generated.SearchGetCuisineDto
import com.velnotra.network.generated.SearchGetDietTagDto

/**
 * The `/search` query params. All wire values are the generated closed
 * enums — nothing hand-spelled.
 */
data class SearchParams(
    val q: String?,
    val type: SearchEchoTypeDto?,
    val diet: RecipeCardDietDto?,
    val dietTag: SearchGetDietTagDto?,
    val maxMinutes: Int?,
    val cuisine: SearchGetCuisineDto?,
    val mealType: MealTypeDto?,
    val ingredient: String?,
    val creator: String?,
)
