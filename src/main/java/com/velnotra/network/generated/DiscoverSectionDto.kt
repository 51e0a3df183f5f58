/*
 * Wire shape of one discover section: its kind, title, nullable subtitle and items.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class DiscoverSectionDto(
    val id: String,
    val type: DiscoverSectionTypeDto,
    val title: String,
    val subtitle: String?,
    val items: List<DiscoverItemDto>,
)
