package com.velnotra.domain.grocery

import com.velnotra.model.meal.GroceryList
import com.velnotra.model.result.DataError

/**
 * What a write to a grocery list came back as.
 *
 *  - [Done]: the write went through; [list] is the resulting list.
 *  - [Finished]: the list was finished; [fresh] is the list after it.
 *  - [Stale]: the list had already changed; [fresh] is its current state.
 *  - [Failed]: the write did not go through, with [error].
 */
sealed interface GroceryWrite {
    data class Done(val list: GroceryList?) : GroceryWrite
    data class Finished(val fresh: GroceryList?) : GroceryWrite
    data class Stale(val fresh: GroceryList?) : GroceryWrite
    /**
     * Failed is the only case without a list; in the others the list may still be null.
     */
    data class Failed(val error: DataError) : GroceryWrite
}
