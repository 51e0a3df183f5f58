package com.velnotra.designsystem.component.onboarding

/** One chip inside a taste section, with an optional [mark]. */
data class TasteChoice(val label: String, val selected: Boolean, val mark: TasteMark? = null)
