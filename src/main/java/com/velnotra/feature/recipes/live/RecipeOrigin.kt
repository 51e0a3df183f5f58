/*
 * Where a recipe came from, for its source line: a website carries its host, and every other
 * origin is a singleton.
 */
package com.velnotra.feature.recipes.live

sealed interface RecipeOrigin {
    data class Site(val host: String) : RecipeOrigin
    data object Instagram : RecipeOrigin
    data object YouTube : RecipeOrigin
    data object Video : RecipeOrigin
    data object Photo : RecipeOrigin
    data object PastedText : RecipeOrigin
    data object Page : RecipeOrigin
}
