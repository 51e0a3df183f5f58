package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/**
 * The live import screen.
 *
 * The import source is given by [link], [photoUri], [importId] or [text]; each is optional and
 * defaults to `null`.
 */
@Serializable
data class LiveImportRoute(
    val link: String? = null,
    val photoUri: String? = null,
    val importId: String? = null,
    val text: String? = null,
)
