/*
 * Holds a household's family members together with its invitations, as two lists.
 */
package com.velnotra.domain.profile

import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.Invitation

data class HouseholdSnapshot(val members: List<FamilyMember>, val invitations: List<Invitation>)
