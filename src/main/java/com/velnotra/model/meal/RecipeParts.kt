/*
 * Groups a recipe's ingredients and steps into titled sections. indexBlocks works on indices and
 * uses partOf for step titles, and blocks maps those indices back to ingredients and numbered
 * steps.
 */
package com.velnotra.model.meal

object RecipeParts {

    /**
     * Any step part makes this true; without one, only a non-blank ingredient part does.
     */
    fun inParts(ingredients: List<RecipeIngredient>, stepParts: List<StepPart>): Boolean =
        if (stepParts.isEmpty()) ingredients.any { !it.part.isNullOrBlank() } else true

    /**
     * Takes the last entry in list order that starts at or before the step, or null if none does.
     */
    fun partOf(stepIndex: Int, stepParts: List<StepPart>): String? =
        stepParts.lastOrNull { it.from <= stepIndex }?.title

    /**
     * Step numbers are the original index plus one, so numbering continues across sections.
     */
    fun blocks(
        ingredients: List<RecipeIngredient>,
        steps: List<String>,
        stepParts: List<StepPart>,
    ): List<RecipePartBlock> =
        indexBlocks(ingredients.map { it.part }, steps.size, stepParts).map { block ->
            RecipePartBlock(
                title = block.title,
                ingredients = block.ingredients.map { ingredients[it] },
                steps = block.steps.map { NumberedStep(it + 1, steps[it]) },
            )
        }

    fun indexBlocks(
        ingredientParts: List<String?>,
        stepCount: Int,
        stepParts: List<StepPart>,
    ): List<IndexBlock> {
        if (stepParts.isEmpty() && ingredientParts.all { it.isNullOrBlank() }) {
            // Returns one untitled block even when both lists are empty, because this path skips
            // the empty-block filter.
            return listOf(IndexBlock(null, ingredientParts.indices.toList(), (0 until stepCount).toList()))
        }
        // Titles that differ only in case or surrounding spaces share a block, so "Sauce" and "
        // sauce " merge; blank titles count as untitled.
        fun key(title: String?) = title?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
        // Keeps the first trimmed spelling for each key, and orders ingredient titles before step
        // titles.
        val order = linkedMapOf<String?, String?>()
        ingredientParts.forEach { order.getOrPut(key(it)) { it?.trim() } }
        val stepTitles = (0 until stepCount).map { partOf(it, stepParts) }
        stepTitles.forEach { order.getOrPut(key(it)) { it?.trim() } }
        val groupless = stepParts.isEmpty()
        // The untitled block comes first when steps have parts, last otherwise.
        return order.keys.sortedBy { k -> if (k == null) if (groupless) 2 else 0 else 1 }
            .map { k ->
                IndexBlock(
                    title = order[k],
                    ingredients = ingredientParts.indices.filter { key(ingredientParts[it]) == k },
                    steps = (0 until stepCount).filter { key(stepTitles[it]) == k },
                )
            }
            .filter { it.ingredients.isNotEmpty() || it.steps.isNotEmpty() }
    }
}
