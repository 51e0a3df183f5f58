/*
 * Describes one person for kotlinx serialization; the three nullable text fields accept JSON null,
 * while the other fields need values.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class PersonSummaryDto(
    val id: String,
    val displayName: String?,
    val avatarUrl: String?,
    val kitchenName: String?,
    val iFollow: IFollowDto,
    val followsMe: Boolean,
    val askedMe: Boolean,
)
