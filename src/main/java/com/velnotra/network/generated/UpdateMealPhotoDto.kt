/*
 * Serializable payload carrying a caption change and a step-number change, each wrapped in Patch
 * and encoded through PatchSerializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.Patch
import com.velnotra.network.serialization.PatchSerializer
import kotlinx.serialization.Serializable

/**
 * Both fields default to Patch.Keep, and the nullable type parameter lets a Patch carry null.
 */
@Serializable
data class UpdateMealPhotoDto(
    @Serializable(with = PatchSerializer::class) val caption: Patch<String?> = Patch.Keep,
    @Serializable(with = PatchSerializer::class) val stepNumber: Patch<Int?> = Patch.Keep
)
