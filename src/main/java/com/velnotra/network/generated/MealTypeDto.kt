/*
 * Meal slots of a day as wire constants; besides JSON, MealPlannerApi sends them as path segments,
 * where Retrofit's default toString conversion yields the wire string, such as DINNER.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MealTypeDto.Serializer::class)
enum class MealTypeDto(override val wire: String) : WireEnum {
    BREAKFAST("BREAKFAST"),
    LUNCH("LUNCH"),
    SNACKS("SNACKS"),
    DINNER("DINNER"),
    UNKNOWN("");
    override fun toString(): String = wire
    object Serializer : WireEnumSerializer<MealTypeDto>(
        "MealTypeDto", MealTypeDto.entries.toTypedArray(), UNKNOWN
    )
}
