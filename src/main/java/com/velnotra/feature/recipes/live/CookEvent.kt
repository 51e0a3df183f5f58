package com.velnotra.feature.recipes.live

import com.velnotra.model.text.UiText

/** A one-off hop out of cook mode. */
sealed interface CookEvent {
    /** Cooking finished. The body reads [message]. */
    data class Finished(val message: UiText) : CookEvent

    /** Leave cook mode. */
    data object Leave : CookEvent
}
