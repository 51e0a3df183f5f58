/*
 * Serializable ingredient with the same fields, nullability and null default for part as
 * SharedFamilyIngredientDto.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable data class SharedIngredient(val name: String, val quantity: String?, val unit: String?, val part: String? = null)
