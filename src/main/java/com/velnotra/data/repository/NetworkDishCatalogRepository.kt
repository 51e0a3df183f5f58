/*
 * Searches the dish catalog over network.dishes, turning a DishQuery into call arguments and
 * mapping each returned item to a CatalogDish through request.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toDto
import com.velnotra.model.meal.CatalogDish
import com.velnotra.model.meal.DishQuery
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork

/**
 * The network-backed dish-catalog repository: the `/dishes` search call
 * plus the wire-DTO → domain mapping.
 */
class NetworkDishCatalogRepository(
    private val network: VelnoTraNetwork,
) : DishCatalogRepository {

    /**
     * Text that is empty after trimming becomes null, and null filters stay null. Limit is clamped
     * before sending, so 0 becomes 1 and 200 becomes 50. Page items keep their order when mapped.
     */
    override suspend fun search(query: DishQuery): Outcome<List<CatalogDish>> =
        request(
            call = {
                network.dishes.dishesSearch(
                    query.text?.trim()?.takeIf { it.isNotEmpty() },
                    query.slot?.toDto(),
                    query.region?.toDto(),
                    query.diet?.toDto(),
                    query.limit.coerceIn(1, 50),
                )
            },
            map = { page -> page.items.map { it.toDomain() } },
        )
}
