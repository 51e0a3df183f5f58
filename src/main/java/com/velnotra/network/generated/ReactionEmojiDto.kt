/*
 * Declares the reaction emojis as a serializable enum in which every entry carries its own name as
 * its wire string.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Wire form of the reaction emojis; unrecognised values decode to [UNKNOWN].
 */
@Serializable(with = ReactionEmojiDto.Serializer::class)
enum class ReactionEmojiDto(override val wire: String) : WireEnum {
    YUM("YUM"),
    HEART("HEART"),
    THUMBS_UP("THUMBS_UP"),
    FIRE("FIRE"),
    HANDS("HANDS"),
    LOVE_EYES("LOVE_EYES"),
    LAUGH("LAUGH"),
    WOW("WOW"),
    UNKNOWN("");

    /**
     * Interpolating an entry yields the same text that goes on the wire.
     */
    override fun toString(): String = wire

    /**
     * Passes every entry to WireEnumSerializer, with UNKNOWN as the fallback.
     */
    object Serializer : WireEnumSerializer<ReactionEmojiDto>("ReactionEmojiDto", entries.toTypedArray(), UNKNOWN)
}
