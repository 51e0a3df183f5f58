/*
 * Pairs each cuisine constant with its hyphenated wire string and routes kotlinx serialization of
 * this enum through the nested WireEnumSerializer subclass instead of the default enum handling.
 */
package com.velnotra.network.generated

import com.velnotra.network.serialization.WireEnum
import com.velnotra.network.serialization.WireEnumSerializer

import kotlinx.serialization.Serializable

@Serializable(with = SearchGetCuisineDto.Serializer::class)
enum class SearchGetCuisineDto(override val wire: String) : WireEnum {
    SOUTH_INDIAN("south-indian"),
    NORTH_INDIAN("north-indian"),
    KERALA("kerala"),
    BENGALI("bengali"),
    GUJARATI("gujarati"),
    MAHARASHTRIAN("maharashtrian"),
    PUNJABI("punjabi"),
    INDO_CHINESE("indo-chinese"),
    AMERICAN("american"),
    SOUTHERN_US("southern-us"),
    TEX_MEX("tex-mex"),
    MEXICAN("mexican"),
    ITALIAN("italian"),
    CONTINENTAL("continental"),
    MEDITERRANEAN("mediterranean"),
    EAST_ASIAN("east-asian"),
    UNKNOWN("");

    /**
     * Returning wire means string templates show the wire form, such as tex-mex for TEX_MEX.
     */
    override fun toString(): String = wire
    object Serializer : WireEnumSerializer<SearchGetCuisineDto>("SearchGetCuisineDto", entries.toTypedArray(), UNKNOWN)
}
