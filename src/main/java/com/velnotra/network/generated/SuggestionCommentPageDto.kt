/*
 * One serializable page of suggestion comments plus its pagination info.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class SuggestionCommentPageDto(val items: List<SuggestionCommentDto>, val pageInfo: PageInfoDto)
