package com.velnotra.network.generated

import kotlinx.serialization.Serializable

/**
 * Wrapper for sign-in methods list.
 */
@Serializable
data class SignInMethodListDto(
    val items: List<SignInMethodDto>
)
