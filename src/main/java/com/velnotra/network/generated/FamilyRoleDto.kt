package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Role of a family member, serialized by its wire value.
 */
@Serializable(with = FamilyRoleDto.Serializer::class)
enum class FamilyRoleDto(override val wire: String) : WireEnum {
    /**
     * The wire strings, not the constant names, are what gets serialized.
     */
    ADMIN("ADMIN"),
    MEMBER("MEMBER"),
    /**
     * Fallback for role values this client doesn't recognise.
     */
    UNKNOWN("");

    /**
     * String templates print the wire value, not the constant name.
     */
    override fun toString(): String = wire

    /**
     * Unrecognised role strings decode to UNKNOWN, the fallback passed here.
     */
    object Serializer : WireEnumSerializer<FamilyRoleDto>(
        "FamilyRoleDto",
        FamilyRoleDto.entries.toTypedArray(),
        UNKNOWN,
    )
}
