package com.velnotra.data.repository

import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.result.Outcome

/** Kitchen tastes for the planner. */
interface KitchenTastesRepository {
    /** The kitchen's current tastes. */
    suspend fun get(familyId: String): Outcome<KitchenTastes>
    /** Replace the kitchen's tastes; returns the saved value. */
    suspend fun save(familyId: String, tastes: KitchenTastes): Outcome<KitchenTastes>
}
