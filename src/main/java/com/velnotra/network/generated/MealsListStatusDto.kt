/*
 * Status filter for a meal list: ACTIVE and ARCHIVED match MealStatusDto, plus ALL, which has no
 * counterpart there. UNKNOWN, with an empty wire string, is passed to WireEnumSerializer as its
 * extra entry.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MealsListStatusDto.Serializer::class)
enum class MealsListStatusDto(override val wire: String) : WireEnum {
    ACTIVE("ACTIVE"),
    ARCHIVED("ARCHIVED"),
    ALL("ALL"),
    UNKNOWN("");
    override fun toString(): String = wire
    object Serializer : WireEnumSerializer<MealsListStatusDto>(
        "MealsListStatusDto", MealsListStatusDto.entries.toTypedArray(), UNKNOWN
    )
}
