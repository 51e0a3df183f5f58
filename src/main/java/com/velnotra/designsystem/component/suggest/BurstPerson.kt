/*
 * Pairs a suggestion face with an emoji string for one person.
 */
package com.velnotra.designsystem.component.suggest

data class BurstPerson(
    val face: SuggestionFace,
    val emoji: String,
)
