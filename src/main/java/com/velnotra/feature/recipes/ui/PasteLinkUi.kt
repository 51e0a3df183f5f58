package com.velnotra.feature.recipes.ui

/** State of the "paste a link" field: the entered [text] and whether it can be submitted. */
data class PasteLinkUi(val text: String, val canGo: Boolean = false)
