package com.velnotra.feature.discover.live

import com.velnotra.model.discover.SearchGroup
import com.velnotra.model.discover.SearchType
import com.velnotra.model.result.DataError

/** The search groups other than menu groups. */
fun List<SearchGroup>.openable() = filter { it.type != SearchType.Menu }

/** True when the server reports that discover/search isn't available (`NOT_FOUND`). */
internal fun DataError.isDiscoverOff(): Boolean =
    this is DataError.NotFound && code == "NOT_FOUND"
