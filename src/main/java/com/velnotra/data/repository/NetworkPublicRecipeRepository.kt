package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork

/**
 * [PublicRecipeRepository] implementation backed by the public recipes API.
 *
 * The wire recipe is mapped to the domain model inside [request]'s success lambda, so callers
 * never see a DTO.
 */
class NetworkPublicRecipeRepository(private val network: VelnoTraNetwork) : PublicRecipeRepository {

    /**
     * publicId is forwarded unchanged with no local validation, so an empty or malformed id is
     * left for the API to answer.
     */
    override suspend fun get(publicId: String): Outcome<PublicRecipe> = request(
        call = { network.publicRecipes.publicRecipesRead(publicId) },
        map = { dto -> dto.toDomain() },
    )
}
