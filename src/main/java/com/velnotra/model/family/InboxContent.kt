package com.velnotra.model.family

/** The dish a notification can be pictured with, if any. An import only has one once it is
 *  ready for review. */
val InboxContent.picturedDish: String?
    get() = when (this) {
        is InboxContent.Slot -> dish
        is InboxContent.MealChanged -> dish
        is InboxContent.SuggestionClosed -> dish
        is InboxContent.ImportReady -> recipe.takeIf { outcome == InboxContent.ImportOutcome.Review }
        else -> null
    }
