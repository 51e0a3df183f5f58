/*
 * Leaves the household by passing the whole member list to household.leave and returning its
 * Outcome unchanged.
 */
package com.velnotra.feature.profile.live

import com.velnotra.model.family.FamilyMember
import com.velnotra.model.result.Outcome

internal suspend fun FamilyViewModel.leaveHousehold(all: List<FamilyMember>): Outcome<Unit> = household.leave(all)
