/*
 * Models my follow relationship toward another user as an enum whose wire strings are serialized
 * by WireEnumSerializer, which receives all entries with UNKNOWN as its final argument.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * 상대에 대한 내 follow 관계.
 */
@Serializable(with = IFollowDto.Serializer::class)
enum class IFollowDto(override val wire: String) : WireEnum {
    NONE("NONE"),

    REQUESTED("REQUESTED"),

    FOLLOWING("FOLLOWING"),

    UNKNOWN("");

    override fun toString(): String = wire

    /**
     * Passes every constant through entries, so a newly added constant is included in the
     * serializer without editing this argument list.
     */
    object Serializer : WireEnumSerializer<IFollowDto>(
        "IFollowDto",
        entries.toTypedArray(),
        UNKNOWN,
    )
}
