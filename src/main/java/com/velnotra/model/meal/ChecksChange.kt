package com.velnotra.model.meal

/**
 * What to do with a meal's recipe checks.
 *
 * [Keep] leaves the existing checks alone. [Set] writes the given checks.
 */
sealed interface ChecksChange {
    data object Keep : ChecksChange
    /**
     * Set(null) differs from Keep: it still writes, with null as the given checks.
     */
    data class Set(val checks: RecipeChecks?) : ChecksChange
}
