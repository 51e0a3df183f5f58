/*
 * Fetches Discover data for a family through network.discover and turns each response into domain
 * types, returning an Outcome built by the shared request helper. Each method hands request two
 * lambdas: the network call itself and a mapping of its response. The methods keep no state of
 * their own, so they need no particular call order.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.model.discover.CreatorPage
import com.velnotra.model.discover.DiscoverFeed
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.data.mapper.toFeatured

/**
 * The network-backed Discover repository. Maps the backend's Discover DTOs
 * into domain models and wraps each call in a typed [Outcome].
 */
class NetworkDiscoverRepository(
    private val network: VelnoTraNetwork,
) : DiscoverRepository {

    override suspend fun feed(familyId: String): Outcome<DiscoverFeed> =
        request(call = { network.discover.discoverGet(familyId) }, map = { it.toDomain() })

    override suspend fun creator(familyId: String, slug: String): Outcome<CreatorPage> =
        request(call = { network.discover.discoverCreator(familyId, slug) }, map = { it.toDomain() })

    /**
     * Only the mealId field of the save response is kept, so callers get that identifier as the
     * String result.
     */
    override suspend fun saveRecipe(familyId: String, publicId: String): Outcome<String> =
        request(call = { network.discover.discoverSaveRecipe(familyId, publicId) }, map = { it.mealId })

    override suspend fun creators(familyId: String): Outcome<List<FeaturedCreator>> =
        request(
            call = { network.discover.discoverCreatorList(familyId) },
            map = { page -> page.creators.map { it.toFeatured() } },
        )
}
