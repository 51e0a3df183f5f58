package com.velnotra.feature.stories.navigation

import kotlinx.serialization.Serializable

/** Navigation route for the Shot camera. */
@Serializable
data object ShotCameraRoute
