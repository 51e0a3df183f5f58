package com.velnotra.data.repository

import com.velnotra.model.follow.ReceivedRecipe
import com.velnotra.model.follow.ReceivedRecipePage
import com.velnotra.model.follow.SendTargets
import com.velnotra.model.result.Outcome

/** The "send a recipe" seam: possible destinations, sending with a note,
 *  received recipes, opening one, and saving its meal copy. */
interface RecipeSendRepository {

    /**
     * Both filters are optional and default to null.
     */
    suspend fun targets(query: String? = null, mealId: String? = null): Outcome<SendTargets>

    suspend fun send(
        familyId: String,
        mealId: String,
        to: List<String>,
        note: String?,
    ): Outcome<Int>

    /**
     * The calls below take no familyId, unlike send.
     */
    suspend fun received(): Outcome<List<ReceivedRecipe>>

    suspend fun open(id: String): Outcome<ReceivedRecipePage>

    suspend fun save(id: String): Outcome<ReceivedRecipePage>
}
