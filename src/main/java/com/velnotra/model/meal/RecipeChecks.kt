/*
 * Groups ingredient check lines with an optional steps check and counts them together.
 */
package com.velnotra.model.meal

data class RecipeChecks(
    val ingredients: List<CheckLine> = emptyList(),
    val steps: StepsCheck? = null,
) {
    val count: Int get() = ingredients.size + (if (steps != null) 1 else 0)
    /**
     * Empty ingredients and null steps give a count of 0, so this returns null.
     */
    fun orNull(): RecipeChecks? = if (count > 0) this else null
}
