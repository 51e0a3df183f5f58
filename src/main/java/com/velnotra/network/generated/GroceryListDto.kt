/*
 * Serializable data class carrying one grocery list: its date range and status as received, item
 * and checked counts, optional build and completion timestamps, and its groups.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class GroceryListDto(
    public val id: String,
    public val startDate: String,
    public val endDate: String,
    public val status: GroceryListStatusDto,
    public val itemCount: Int,
    public val checkedCount: Int,
    public val staplesSkipped: Int,
    public val builtAt: String?,
    public val completedAt: String?,
    public val groups: List<GroceryGroupDto>,
)
