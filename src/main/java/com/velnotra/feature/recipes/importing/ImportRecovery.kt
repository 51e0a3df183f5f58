package com.velnotra.feature.recipes.importing

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/** A fallback offered when an import stops short, with the label shown for it. */
enum class ImportRecovery(val label: UiText) {
    /**
     * Each label is built once, when the enum initialises, and is shared by every use.
     */
    PasteText(uiText(R.string.recipes_recover_paste)),
    Screenshots(uiText(R.string.recipes_recover_screenshots)),
    RecipePage(uiText(R.string.recipes_recover_page)),
}
