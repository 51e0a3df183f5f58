package com.velnotra.domain.recipe

import com.velnotra.model.meal.CookSession
import com.velnotra.model.result.DataError

/** How ending a cook session went, including when the meal didn't get marked eaten. */
sealed interface CookFinish {
    data class Finished(val session: CookSession) : CookFinish
    /**
     * The session ended, but marking the meal eaten kept conflicting, so it ended unmarked.
     */
    data class FinishedNotMarked(val session: CookSession) : CookFinish
    data object AlreadyEnded : CookFinish
    data class Failed(val error: DataError) : CookFinish
}
