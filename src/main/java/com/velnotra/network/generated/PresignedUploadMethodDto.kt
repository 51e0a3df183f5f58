/*
 * Lists the upload methods a presigned upload can name, each paired with its wire string, and
 * gives the serializer the enum's name, every entry, and UNKNOWN.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PresignedUploadMethodDto.Serializer::class)
enum class PresignedUploadMethodDto(
    override val wire: String,
) : WireEnum {
    PUT("PUT"),
    UNKNOWN(""),
    ;

    /**
     * Printing gives the wire string, so UNKNOWN prints as an empty string.
     */
    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<PresignedUploadMethodDto>(
        "PresignedUploadMethodDto",
        PresignedUploadMethodDto.entries.toTypedArray(),
        PresignedUploadMethodDto.UNKNOWN,
    )
}
