/*
 * Serializable route that carries no arguments; as a data object it has a single shared instance.
 */
package com.velnotra.feature.discover.navigation

import kotlinx.serialization.Serializable

@Serializable
data object AllCreatorsRoute
