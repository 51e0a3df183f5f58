package com.velnotra.feature.recipes.live

import com.velnotra.model.result.DataError

/** Reported when the imported recipe has been deleted. */
private val RECIPE_DELETED = DataError.NotFound("IMPORT_RECIPE_DELETED", "")
