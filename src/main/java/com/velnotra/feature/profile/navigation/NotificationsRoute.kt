/*
 * Argument-free singleton route, serializable so it can be encoded as a navigation destination.
 */
package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

@Serializable
data object NotificationsRoute
