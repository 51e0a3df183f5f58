/*
 * Serializable payload listing meal step inputs; the cover may be omitted and then decodes as
 * null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SetMealStepsDto(
    val steps: List<MealStepInputDto>,
    val cover: MealCoverInputDto? = null,
)
