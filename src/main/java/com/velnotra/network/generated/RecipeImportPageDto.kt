/*
 * Serializable page of recipe import items with its page info.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class RecipeImportPageDto(
    val items: List<RecipeImportDto>,
    val pageInfo: PageInfoDto,
)
