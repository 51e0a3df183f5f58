package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** The draft review. */
@Serializable data class ImportDraftRoute(val importId: String)
