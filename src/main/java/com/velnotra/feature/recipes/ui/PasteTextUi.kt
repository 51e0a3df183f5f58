package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

/** State of the "paste recipe text" field: the entered [text], whether it can be submitted,
 *  and an optional [hint]. */
data class PasteTextUi(val text: String, val canGo: Boolean = false, val hint: UiText? = null)
