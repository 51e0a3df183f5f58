package com.velnotra.feature.recipes.navigation

import kotlinx.serialization.Serializable

/** Photo capture step of the cook flow. */
@Serializable data class CookCameraRoute(val editing: Boolean = false)
