package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Non-null fields have no defaults, so a payload missing any of them fails to decode. createdAt
 * stays a raw string.
 */
@Serializable
data class MeUserDto(
    /** User id. */
    val id: String,
    /** Display name, or null. */
    val displayName: String?,
    /** Avatar URL, or null. */
    val avatarUrl: String?,
    /** Sign-in methods linked to the user. */
    val signInMethods: List<MeUserSignInMethodsDto>,
    /** Linked email, or null. */
    val linkedEmail: LinkedEmailDto?,
    /** Linked phone, or null. */
    val linkedPhone: LinkedPhoneDto?,
    /** Onboarding state of the user. */
    val onboarding: OnboardingDto,
    /** Creation time. */
    val createdAt: String,
)
