/*
 * Converts family tastes between the wire DTOs and the domain model in both directions. On read,
 * unknown diet becomes null, unknown cuisines are dropped by mapNotNullTo and unknown meal types
 * are filtered out before toSlot, with linkedSetOf keeping first-seen order and removing
 * duplicates. On write, lists are built by walking the domain enums' entries. None of the
 * domain-to-wire mappers has an UNKNOWN target, so a value dropped on read cannot be sent back.
 */
package com.velnotra.data.mapper

import com.velnotra.model.MealSlot
import com.velnotra.model.family.KitchenCuisine
import com.velnotra.model.family.KitchenDiet
import com.velnotra.model.family.KitchenTastes
import com.velnotra.network.generated.FamilyTastesCuisinesDto
import com.velnotra.network.generated.FamilyTastesDietDto
import com.velnotra.network.generated.FamilyTastesDto
import com.velnotra.network.generated.MealTypeDto
import com.velnotra.network.generated.UpdateFamilyTastesDto

/**
 * Family tastes sync. The `Unknown` wire fallbacks are dropped on read
 * and can never be re-sent.
 */
fun FamilyTastesDto.toDomain(): KitchenTastes = KitchenTastes(
    diet = diet?.toDomain(),
    cuisines = cuisines.mapNotNullTo(linkedSetOf()) { it.toDomain() },
    meals = mealTypes.filter { it != MealTypeDto.UNKNOWN }
        .mapTo(linkedSetOf()) { it.toSlot() },
    usualServings = usualServings,
)

/**
 * Iterating entries and keeping members makes the sent order follow the enum's declaration order,
 * not the set's insertion order, and yields each value at most once.
 */
fun KitchenTastes.toDto(): UpdateFamilyTastesDto = UpdateFamilyTastesDto(
    diet = diet?.toDto(),
    cuisines = KitchenCuisine.entries.filter { it in cuisines }.map { it.toDto() },
    mealTypes = MealSlot.entries.filter { it in meals }.map { it.toDto() },
    usualServings = usualServings,
)

/** Unknown diets map to null. */
private fun FamilyTastesDietDto.toDomain(): KitchenDiet? = when (this) {
    FamilyTastesDietDto.VEGETARIAN -> KitchenDiet.Vegetarian
    FamilyTastesDietDto.EGGETARIAN -> KitchenDiet.Eggetarian
    FamilyTastesDietDto.NON_VEGETARIAN -> KitchenDiet.NonVegetarian
    FamilyTastesDietDto.JAIN -> KitchenDiet.Jain
    FamilyTastesDietDto.VEGAN -> KitchenDiet.Vegan
    // A null diet reads as unset, so an unrecognised wire diet is treated like no diet choice.
    FamilyTastesDietDto.UNKNOWN -> null
}

/**
 * Exhaustive when with no else: adding a KitchenDiet value will not compile until it is mapped
 * here.
 */
private fun KitchenDiet.toDto(): FamilyTastesDietDto = when (this) {
    KitchenDiet.Vegetarian -> FamilyTastesDietDto.VEGETARIAN
    KitchenDiet.Eggetarian -> FamilyTastesDietDto.EGGETARIAN
    KitchenDiet.NonVegetarian -> FamilyTastesDietDto.NON_VEGETARIAN
    KitchenDiet.Jain -> FamilyTastesDietDto.JAIN
    KitchenDiet.Vegan -> FamilyTastesDietDto.VEGAN
}

/**
 * Nullable result lets the read mapper's mapNotNullTo drop UNKNOWN entries instead of failing.
 */
private fun FamilyTastesCuisinesDto.toDomain(): KitchenCuisine? = when (this) {
    FamilyTastesCuisinesDto.NORTH_INDIAN -> KitchenCuisine.NorthIndian
    FamilyTastesCuisinesDto.SOUTH_INDIAN -> KitchenCuisine.SouthIndian
    FamilyTastesCuisinesDto.BENGALI -> KitchenCuisine.Bengali
    FamilyTastesCuisinesDto.GUJARATI -> KitchenCuisine.Gujarati
    FamilyTastesCuisinesDto.MAHARASHTRIAN -> KitchenCuisine.Maharashtrian
    FamilyTastesCuisinesDto.PUNJABI -> KitchenCuisine.Punjabi
    FamilyTastesCuisinesDto.KERALA -> KitchenCuisine.Kerala
    FamilyTastesCuisinesDto.INDO_CHINESE -> KitchenCuisine.IndoChinese
    FamilyTastesCuisinesDto.CONTINENTAL -> KitchenCuisine.Continental
    FamilyTastesCuisinesDto.ITALIAN -> KitchenCuisine.Italian
    FamilyTastesCuisinesDto.UNKNOWN -> null
}

/**
 * Exhaustive over KitchenCuisine, so every domain cuisine has exactly one wire value.
 */
private fun KitchenCuisine.toDto(): FamilyTastesCuisinesDto = when (this) {
    KitchenCuisine.NorthIndian -> FamilyTastesCuisinesDto.NORTH_INDIAN
    KitchenCuisine.SouthIndian -> FamilyTastesCuisinesDto.SOUTH_INDIAN
    KitchenCuisine.Bengali -> FamilyTastesCuisinesDto.BENGALI
    KitchenCuisine.Gujarati -> FamilyTastesCuisinesDto.GUJARATI
    KitchenCuisine.Maharashtrian -> FamilyTastesCuisinesDto.MAHARASHTRIAN
    KitchenCuisine.Punjabi -> FamilyTastesCuisinesDto.PUNJABI
    KitchenCuisine.Kerala -> FamilyTastesCuisinesDto.KERALA
    KitchenCuisine.IndoChinese -> FamilyTastesCuisinesDto.INDO_CHINESE
    KitchenCuisine.Continental -> FamilyTastesCuisinesDto.CONTINENTAL
    KitchenCuisine.Italian -> FamilyTastesCuisinesDto.ITALIAN
}
