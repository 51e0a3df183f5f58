/*
 * Reads and saves one family's kitchen tastes through the families API, handing each call and a
 * domain mapper to request, which yields an Outcome.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toDto
import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.FamiliesApi

/** Backs [KitchenTastesRepository] with [FamiliesApi]. */
internal class NetworkKitchenTastesRepository(network: VelnoTraNetwork) : KitchenTastesRepository {
    private val families = network.families

    override suspend fun get(familyId: String): Outcome<KitchenTastes> =
        request({ families.familyTastes(familyId) }) { it.toDomain() }

    /**
     * The result is the server's response mapped back to the domain type, not the tastes passed
     * in.
     */
    override suspend fun save(familyId: String, tastes: KitchenTastes): Outcome<KitchenTastes> =
        request({ families.familyUpdateTastes(familyId, tastes.toDto()) }) { it.toDomain() }
}
