/*
 * Discover menu kinds, each paired with the string that stands for it on the wire.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/** Kind of a discover menu. */
@Serializable(with = DiscoverMenuKindDto.Serializer::class)
enum class DiscoverMenuKindDto(override val wire: String) : WireEnum {
    MENU("MENU"),
    THEME("THEME"),
    UNKNOWN("");
    override fun toString(): String = wire
    /**
     * The serializer is handed every entry, including UNKNOWN, and is given UNKNOWN again as a
     * separate argument.
     */
    object Serializer : WireEnumSerializer<DiscoverMenuKindDto>("DiscoverMenuKindDto", entries.toTypedArray(), UNKNOWN)
}
