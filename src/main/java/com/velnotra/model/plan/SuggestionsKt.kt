/*
 * A fixed list of five emoji strings, exposed to Java through the SuggestionsKt class.
 */
@file:JvmName("SuggestionsKt")

package com.velnotra.model.plan

val SuggestionEmojis: List<String> = listOf("😋", "👍", "❤️", "🤤", "🔥")
