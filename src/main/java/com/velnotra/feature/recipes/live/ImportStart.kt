package com.velnotra.feature.recipes.live

import com.velnotra.model.meal.ScanPhoto

/** How the import sheet was started. */
sealed interface ImportStart {
    /** An import already started, picked up again by its id. */
    data class Resume(val importId: String) : ImportStart

    /** A pasted link. */
    data class Link(val text: String) : ImportStart

    /** Pasted free text to read. */
    data class Text(val text: String) : ImportStart

    /** A scanned photo. */
    class Photo(val photo: ScanPhoto) : ImportStart
}
