package com.velnotra.feature.discover.ui

import android.content.res.Resources
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.discover.SearchRequest

/**
 * One Explore "Popular" chip that owns its wiring. The items that carry
 * [filters] run a filter-only search (no free text); the rest carry a
 * localized [query] string resource, resolved in [request] against the
 * view's resources.
 */
class PopularEntry(
    val label: Int,
    val icon: VelnoTraIconSpec,
    val filters: SearchFilters? = null,
    val query: Int? = null,
) {
    /**
     * When both fields are set, filters win and query is ignored. If neither is set,
     * requireNotNull throws IllegalArgumentException.
     */
    fun request(resources: Resources): SearchRequest =
        if (filters != null) SearchRequest(filters = filters)
        else SearchRequest(q = resources.getString(requireNotNull(query)))
}
