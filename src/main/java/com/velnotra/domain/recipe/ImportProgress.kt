package com.velnotra.domain.recipe

import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.result.DataError

/**
 * Where a recipe import stands.
 *
 * - [Reading]: the import is still being read; [Reading.slow] marks a read that is taking long.
 * - [Saved]: the import has been saved.
 * - [Failed]: the import ended in failure.
 * - [Ready]: the import has been read and is ready.
 * - [Gone]: carries the terminal [DataError].
 * - [Unreachable]: carries a [DataError] and the last known import, if any.
 */
sealed interface ImportProgress {
    data class Reading(val `import`: RecipeImport, val slow: Boolean) : ImportProgress

    data class Saved(val `import`: RecipeImport) : ImportProgress

    data class Failed(val `import`: RecipeImport) : ImportProgress

    data class Ready(val `import`: RecipeImport) : ImportProgress

    /**
     * Gone holds no import, so unlike Unreachable there is no last copy to show.
     */
    data class Gone(val error: DataError) : ImportProgress

    /**
     * last may be null, so consumers must handle this error with no import to show.
     */
    data class Unreachable(val error: DataError, val last: RecipeImport?) : ImportProgress
}
