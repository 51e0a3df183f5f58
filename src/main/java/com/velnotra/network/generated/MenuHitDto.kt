/*
 * Carries one menu hit decoded by kotlinx.serialization; the description may be null.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class MenuHitDto(
    val slug: String,
    val kind: DiscoverMenuKindDto,
    val title: String,
    val description: String?,
    val recipeCount: Int,
)
