/*
 * Holds an emoji reaction with its label, a count and a mine flag.
 */
package com.velnotra.model

import com.velnotra.model.text.UiText

data class Reaction(val emoji: String, val label: UiText, val count: Int, val mine: Boolean = false)
