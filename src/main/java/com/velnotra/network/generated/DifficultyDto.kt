/*
 * Maps recipe difficulty to its wire string, with a Serializer object that hands every entry and
 * UNKNOWN to WireEnumSerializer.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer
import kotlinx.serialization.Serializable

/**
 * Recipe difficulty, in increasing order.
 *
 */
@Serializable(with = DifficultyDto.Serializer::class)
enum class DifficultyDto(override val wire: String) : WireEnum {

    EASY("EASY"),

    MEDIUM("MEDIUM"),

    HARD("HARD"),

    /**
     * Declared last, so ordinal comparisons rank it above HARD.
     */
    UNKNOWN("");

    override fun toString(): String = wire

    object Serializer : WireEnumSerializer<DifficultyDto>("DifficultyDto", DifficultyDto.entries.toTypedArray(), UNKNOWN)
}
