/*
 * Declares LanguageRoute as a serializable, argument-free singleton route object.
 */
package com.velnotra.feature.profile.navigation

import kotlinx.serialization.Serializable

@Serializable
data object LanguageRoute
