/*
 * Kotlinx-serializable ingredient: quantity and unit may be null but must be present, while part
 * may be omitted.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable data class SharedFamilyIngredientDto(val name: String, val quantity: String?, val unit: String?, val part: String? = null)
