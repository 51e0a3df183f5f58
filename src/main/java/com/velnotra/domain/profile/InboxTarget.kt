/*
 * Names each place an inbox entry can open, as a closed set of targets; some carry the id or date
 * that place needs.
 */
package com.velnotra.domain.profile

import java.time.LocalDate

sealed interface InboxTarget {
    data object FollowRequests : InboxTarget

    data object Invitations : InboxTarget

    data class Person(val id: String) : InboxTarget

    data object Family : InboxTarget

    data object Recipes : InboxTarget

    data class ReceivedRecipe(val id: String) : InboxTarget

    data class RecipeImport(val importId: String) : InboxTarget

    /**
     * Both fields default to null, so a bare Plan() is a valid target.
     */
    data class Plan(val date: LocalDate? = null, val suggestionId: String? = null) : InboxTarget
}
