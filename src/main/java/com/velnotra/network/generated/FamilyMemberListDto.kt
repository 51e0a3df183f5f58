package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/** Response listing the family's members. */
@Serializable
data class FamilyMemberListDto(
    val items: List<FamilyMemberDto>,
)
