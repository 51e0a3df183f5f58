package com.velnotra.model.discover

/**
 * The kinds of result a search can be narrowed to.
 */
enum class SearchType {
    /**
     * A request with a null type searches every kind listed here.
     */
    MyRecipe,

    CuratedRecipe,

    Dish,

    Ingredient,

    Menu,

    Creator,
}
