package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

/** Navigation destination for the kitchen tastes screen. */
@Serializable
data object KitchenTastesRoute
