/*
 * Groups three no-argument callbacks, each defaulting to a lambda that does nothing.
 */
package com.velnotra.feature.auth.ui

data class IntroActions(
    val onStartKitchen: () -> Unit = {},
    val onHaveInvite: () -> Unit = {},
    val onSignIn: () -> Unit = {},
)
