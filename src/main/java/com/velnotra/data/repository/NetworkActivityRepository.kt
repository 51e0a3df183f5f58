/*
 * Serves recent family activity from the network activity API, turning each response item into a
 * domain event.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.model.family.ActivityEvent
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.ActivityApi

class NetworkActivityRepository(network: VelnoTraNetwork) : ActivityRepository {
    private val api: ActivityApi = network.activity

    override suspend fun recent(familyId: String, limit: Int): Outcome<List<ActivityEvent>> =
        request({ api.activityList(familyId, limit) }) { body ->
            body.items.mapNotNull { it.toDomain() }
        }
}
