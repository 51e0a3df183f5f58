package com.velnotra.model

import com.velnotra.model.text.UiText

/**
 * Picture-strip info shown inside a suggestion card: the tagged member and
 * photo, plus the emoji [reactions] people left on that photo.
 */
data class SuggestionStripInfo(
    /** Who the picture belongs to. */
    val who: UiText,
    /** The tagged member's avatar URL, if known. */
    val photoUrl: String?,
    /** Text shown alongside the picture. */
    val text: UiText,
    /** Emoji chips left on the photo. */
    val reactions: List<StripReaction>,
    /** Who left [reactions]. */
    val reactors: List<StripReactor> = emptyList(),
)
