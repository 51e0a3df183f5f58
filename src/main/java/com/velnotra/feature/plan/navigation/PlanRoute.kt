package com.velnotra.feature.plan.navigation

import kotlinx.serialization.Serializable

/** Type-safe Nav route for the Plan tab. */
@Serializable
data object PlanRoute
