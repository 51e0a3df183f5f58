package com.velnotra.model.meal

/** A page of stock photo results. [attribution] is a human-readable credit string. */
data class StockPhotoResults(val photos: List<StockPhoto>, val hasMore: Boolean, val attribution: String)
