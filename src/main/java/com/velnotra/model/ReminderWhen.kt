package com.velnotra.model

import com.velnotra.model.text.UiText

/**
 * How a set moment reads as text: [alone] on its own, [inSentence] inside a sentence.
 */
data class ReminderWhen(val alone: UiText, val inSentence: UiText)
