/*
 * Carries one grocery list entry, with its check state and nested aisle, origin, user and source
 * DTOs, through kotlinx.serialization.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Only usualQuantity and usualUnit have defaults, so under default Json settings they alone may be
 * absent when decoding.
 */
@Serializable
public data class GroceryItemDto(
    val id: String,
    val name: String,
    val quantity: String?,
    val unit: String?,
    val aisle: AisleDto,
    val origin: GroceryItemOriginDto,
    val isStaple: Boolean,
    val note: String?,
    val checked: Boolean,
    val checkedBy: UserRefDto?,
    val checkedAt: String?,
    val usualQuantity: String? = null,
    val usualUnit: String? = null,
    val sources: List<GroceryItemSourceDto>,
)
