/*
 * Serializable follow setting with one flag, used by both follow-settings calls.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
public data class FollowSettingsDto(
    val approveFollowers: Boolean,
)
