/*
 * Serializable cookbook record holding a key, a title and recipe strings.
 */
package com.velnotra.network.generated

import kotlinx.serialization.Serializable

@Serializable
data class CreatorCookbookDto(val key: String, val title: String, val recipes: List<String>)
