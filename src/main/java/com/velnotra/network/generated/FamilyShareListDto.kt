/*
 * A decoded share list plus activeCount, which is read, not computed from it.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class FamilyShareListDto(
    val sharing: List<FamilyShareDto>,
    val activeCount: Int,
)
