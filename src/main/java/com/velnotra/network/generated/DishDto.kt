/*
 * Serializable dish record with name, aliases, diet, regions, cuisine tags and meal contexts;
 * nested fields use separate DTO types.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class DishDto(
  val id: String,
  val name: String,
  val aliases: List<String>,
  val matchedAlias: String?,
  val diet: DishDietDto,
  val regions: List<DishRegionDto>,
  val cuisineTags: List<String>,
  val mealContexts: List<DishMealContextDto>,
)
