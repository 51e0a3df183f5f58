/*
 * Maps a meal's source-type wire strings to Kotlin constants, serialized through the shared
 * WireEnumSerializer, which is given every entry plus UNKNOWN as an extra argument; toString
 * returns the wire value.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MealSourceTypeDto.Serializer::class)
enum class MealSourceTypeDto(override val wire: String) : WireEnum {
    MANUAL("MANUAL"),
    VIDEO_LINK("VIDEO_LINK"),
    IMAGE_SCAN("IMAGE_SCAN"),
    UNKNOWN("");
    override fun toString(): String = wire
    object Serializer : WireEnumSerializer<MealSourceTypeDto>(
        "MealSourceTypeDto", MealSourceTypeDto.entries.toTypedArray(), UNKNOWN
    )
}
