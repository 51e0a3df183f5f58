/*
 * Serializable navigation destination with no arguments; being a data object, it has one instance.
 */
package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

@Serializable
data object ProfileRoute
