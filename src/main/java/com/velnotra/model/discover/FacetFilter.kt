/*
 * Names each kind of filter a Facet can offer values for.
 */
package com.velnotra.model.discover

enum class FacetFilter {
    Diet,
    DietTag,
    MaxMinutes,
    Cuisine,
    MealType,
    Ingredient,
    Creator,
}
