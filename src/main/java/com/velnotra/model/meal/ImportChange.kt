package com.velnotra.model.meal

/** The import review's editable fields as a typed bag. */
data class ImportChange(val prepMinutes: Int? = null, val cookMinutes: Int? = null, val servings: Int? = null)
