/*
 * Bundles the onboarding screen's callbacks into one value, each defaulting to a no-op so that
 * callers pass only the handlers they need.
 */
package com.velnotra.feature.auth.ui

/**
 * Data class equality compares the lambda references, so a copy rebuilt with fresh lambdas is
 * never equal to the previous instance.
 */
data class OnboardingActions(
    val onNameChange: (String) -> Unit = {},
    val onFamilyNameChange: (String) -> Unit = {},
    val onContinue: () -> Unit = {},
    val onSignOut: () -> Unit = {},
    val onDismissError: () -> Unit = {},
    val onInvite: () -> Unit = {},
    val onJoin: (String) -> Unit = {},
    val onDecline: (String) -> Unit = {},
    val onStartOwn: () -> Unit = {},
    val onBackToInvitations: () -> Unit = {},
)
