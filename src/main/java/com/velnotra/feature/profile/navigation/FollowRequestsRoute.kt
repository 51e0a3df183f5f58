/*
 * Argument-free serializable destination object for type-safe navigation.
 */
package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

@Serializable
data object FollowRequestsRoute
