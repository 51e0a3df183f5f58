/*
 * Immutable profile data with a name and a nullable photo URL.
 */
package com.velnotra.feature.home.ui

data class HomeProfile(
    val name: String,
    val photoUrl: String?,
)
