package com.velnotra.model.meal

/** A stock photo result; [description] is optional, [photographer] names who took it. */
data class StockPhoto(val id: String, val thumbUrl: String, val description: String?, val photographer: String)
