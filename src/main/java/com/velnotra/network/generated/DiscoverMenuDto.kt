/*
 * Serializable discover menu: slug, kind, title, optional description and the recipes it lists.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class DiscoverMenuDto(
    val slug: String,
    val kind: DiscoverMenuKindDto,
    val title: String,
    val description: String?,
    val recipes: List<DiscoverMenuRecipeDto>,
)
