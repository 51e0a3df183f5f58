/*
 * Serializable record whose provider nests MeUserSignInMethodsDto; both timestamps stay raw
 * strings.
 */
package com.velnotra.network.generated

@kotlinx.serialization.Serializable
data class SignInMethodDto(
    val id: String,
    val provider: MeUserSignInMethodsDto,
    val label: String,
    val createdAt: String,
    val lastUsedAt: String,
)
