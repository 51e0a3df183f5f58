package com.velnotra.feature.discover.navigation

import kotlinx.serialization.Serializable

/**
 * Navigation route of the Discover feature. It carries no arguments.
 */
@Serializable
data object DiscoverRoute
