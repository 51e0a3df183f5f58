/*
 * Fetches a family's calendar from the families endpoint, passing the call and the toCalendar
 * mapping to request so the result comes back as an Outcome.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toCalendar
import com.velnotra.model.plan.FamilyCalendar
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork

class NetworkFamilyRepository(private val network: VelnoTraNetwork) : FamilyRepository {
    override suspend fun calendar(familyId: String): Outcome<FamilyCalendar> =
        request({ network.families.familyGet(familyId) }) { it.toCalendar() }
}
