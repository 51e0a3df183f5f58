/*
 * Serializable class with two required boolean onboarding flags, encoded and decoded by
 * kotlinx.serialization.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingDto(
    val displayNameRequired: Boolean,
    val contactLinkPrompt: Boolean
)
