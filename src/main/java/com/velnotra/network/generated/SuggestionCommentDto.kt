/*
 * Kotlinx-serializable comment on a suggestion, with author, body and string timestamp.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionCommentDto(val id: String, val suggestionId: String, val author: UserRefDto, val body: String, val createdAt: String)
