package com.velnotra.data.mapper

import com.velnotra.model.meal.CatalogDish
import com.velnotra.model.meal.DishDiet
import com.velnotra.model.meal.DishMealContext
import com.velnotra.model.meal.DishRegion
import com.velnotra.network.generated.DishDietDto
import com.velnotra.network.generated.DishDto
import com.velnotra.network.generated.DishRegionDto
import com.velnotra.network.generated.MealTypeDto

/**
 * Maps a generated [DishDto] to the domain catalog hit: regions fold onto the domain rows
 * (`UNKNOWN` drops); meal contexts whose slot or region is `UNKNOWN` drop.
 */
internal fun DishDto.toDomain(): CatalogDish =
    CatalogDish(
        id = id,
        name = name,
        aliases = aliases,
        matchedAlias = matchedAlias,
        diet = diet.toDomain(),
        regions = regions.mapNotNull { it.toDomain() },
        cuisineTags = cuisineTags,
        contexts = mealContexts.mapNotNull { context ->
            if (context.mealType == MealTypeDto.UNKNOWN || context.region == DishRegionDto.UNKNOWN) {
                // An UNKNOWN slot or region drops the whole context rather than keeping it with a
                // null. A null region is not UNKNOWN, so that context is kept.
                return@mapNotNull null
            }
            // A null region stays null here; only UNKNOWN is filtered above.
            DishMealContext(
                region = context.region?.toDomain(),
                slot = context.mealType.toSlot(),
                weight = context.weight,
            )
        },
    )

/** `UNKNOWN` drops; the three wire codes map to their rows. */
internal fun DishDietDto.toDomain(): DishDiet? = when (this) {
    DishDietDto.VEGETARIAN -> DishDiet.Vegetarian
    DishDietDto.EGGETARIAN -> DishDiet.Eggetarian
    DishDietDto.NON_VEGETARIAN -> DishDiet.NonVegetarian
    // This null is passed straight into CatalogDish.diet.
    DishDietDto.UNKNOWN -> null
}

/** Domain → wire `diet` value. */
internal fun DishDiet.toDto(): DishDietDto = when (this) {
    // No domain row maps back to UNKNOWN. The exhaustive when stops compiling if a DishDiet row is
    // added without a mapping here.
    DishDiet.Vegetarian -> DishDietDto.VEGETARIAN
    DishDiet.Eggetarian -> DishDietDto.EGGETARIAN
    DishDiet.NonVegetarian -> DishDietDto.NON_VEGETARIAN
}

/** `UNKNOWN` drops; the six region codes map to their rows. */
internal fun DishRegionDto.toDomain(): DishRegion? = when (this) {
    DishRegionDto.NORTH_INDIA -> DishRegion.North
    DishRegionDto.SOUTH_INDIA -> DishRegion.South
    DishRegionDto.EAST_INDIA -> DishRegion.East
    DishRegionDto.WEST_INDIA -> DishRegion.West
    DishRegionDto.NORTHEAST_INDIA -> DishRegion.Northeast
    DishRegionDto.CENTRAL_INDIA -> DishRegion.Central
    // In regions, mapNotNull removes these, so the domain list can be shorter than the wire list,
    // or empty.
    DishRegionDto.UNKNOWN -> null
}

internal fun DishRegion.toDto(): DishRegionDto = when (this) {
    DishRegion.North -> DishRegionDto.NORTH_INDIA
    DishRegion.South -> DishRegionDto.SOUTH_INDIA
    DishRegion.East -> DishRegionDto.EAST_INDIA
    DishRegion.West -> DishRegionDto.WEST_INDIA
    DishRegion.Northeast -> DishRegionDto.NORTHEAST_INDIA
    DishRegion.Central -> DishRegionDto.CENTRAL_INDIA
}
