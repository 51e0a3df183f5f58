/*
 * Kotlinx-serializable list of shares shared with the caller, plus a count.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class FamilyShareReceivedListDto(
    val sharedWithYou: List<FamilyShareDto>,
    val count: Int,
)
