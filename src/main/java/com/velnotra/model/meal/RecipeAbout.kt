/*
 * Optional recipe attribution, diet and cuisine details; any field may be null.
 */
package com.velnotra.model.meal

import com.velnotra.model.discover.RecipeDiet

data class RecipeAbout(
    val creator: String?,
    val creatorSlug: String?,
    val diet: RecipeDiet?,
    val cuisine: String?,
)
