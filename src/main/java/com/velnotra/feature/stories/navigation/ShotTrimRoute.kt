package com.velnotra.feature.stories.navigation

import kotlinx.serialization.Serializable

/** Navigation route for the post-capture Shot trim sheet; the captured [uri] arrives as a nav argument. */
@Serializable
data class ShotTrimRoute(val uri: String)
