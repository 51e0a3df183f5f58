package com.velnotra.network.generated

import com.velnotra.network.serialization.Patch
import kotlinx.serialization.Serializable

/** Tri-état : quantité, unité, note. */
@Serializable
data class UpdateItemDto(
    val name: String? = null,
    val quantity: Patch<Double?> = Patch.Keep,
    val unit: Patch<String?> = Patch.Keep,
    val aisle: AisleDto? = null,
    val note: Patch<String?> = Patch.Keep,
    val isStaple: Boolean? = null,
)
