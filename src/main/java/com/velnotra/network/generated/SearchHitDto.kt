/*
 * Serializable search result pairing a type tag with nullable payload fields for each hit kind.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * The serialization plugin generates this class's serializer from its constructor properties.
 */
@Serializable
data class SearchHitDto(
  val type: SearchEchoTypeDto,
  val match: SearchMatchDto?,
  val myRecipe: MyRecipeHitDto?,
  val recipe: RecipeCardDto?,
  val dish: DishHitDto?,
  val ingredient: IngredientHitDto?,
  val menu: MenuHitDto?,
  val creator: CreatorHitDto?,
)
