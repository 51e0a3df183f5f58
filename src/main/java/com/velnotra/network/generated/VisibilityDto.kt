/*
 * Maps visibility values to wire strings and serializes them through a WireEnumSerializer built
 * from every entry plus UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = VisibilityDto.Serializer::class)
enum class VisibilityDto(override val wire: String) : WireEnum {
    PRIVATE("PRIVATE"),
    PUBLIC("PUBLIC"),
    UNKNOWN(""),
    ;

    /**
     * String interpolation yields the wire value, not the constant name.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<VisibilityDto>("VisibilityDto", entries.toTypedArray(), UNKNOWN)
}
