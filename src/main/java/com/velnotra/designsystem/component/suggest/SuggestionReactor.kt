/*
 * Immutable value for one reactor, holding face, name, optional note, emoji and mine flag.
 */
package com.velnotra.designsystem.component.suggest

data class SuggestionReactor(
    val face: SuggestionFace,
    val name: String,
    val note: String?,
    val emoji: String,
    val mine: Boolean,
)
