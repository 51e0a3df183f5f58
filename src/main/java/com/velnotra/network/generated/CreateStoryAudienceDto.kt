/*
 * Serialises a story's audience as its wire string through WireEnumSerializer, which is given
 * every entry plus UNKNOWN; toString returns the same wire string, so string formatting matches
 * what is sent.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CreateStoryAudienceDto.Serializer::class)
enum class CreateStoryAudienceDto(override val wire: String) : WireEnum {
    FAMILY("FAMILY"),
    FAMILY_AND_SHARED("FAMILY_AND_SHARED"),
    UNKNOWN(""),
    ;

    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<CreateStoryAudienceDto>("CreateStoryAudienceDto", entries.toTypedArray(), UNKNOWN)
}
