package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

/**
 * Display all shares for a user
 */
@Serializable
data object SharesRoute
