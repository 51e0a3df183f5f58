package com.velnotra.data.repository

import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.result.Outcome

/** Public recipe reads that do not depend on a family. */
interface PublicRecipeRepository {
    /** Fetches a public recipe by its public id. */
    suspend fun get(publicId: String): Outcome<PublicRecipe>
}
