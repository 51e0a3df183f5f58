/*
 * Challenge payload whose channel decodes via ChallengeChannelDto; both timestamps stay unparsed
 * strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class ChallengeDto(
    val challengeId: String,
    val channel: ChallengeChannelDto,
    val expiresAt: String,
    val resendAvailableAt: String,
)
