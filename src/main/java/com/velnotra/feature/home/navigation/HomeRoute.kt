/*
 * Serializable singleton route object, usable as a type-safe navigation destination.
 */
package com.velnotra.feature.home.navigation

import kotlinx.serialization.Serializable

@Serializable
internal data object HomeRoute
