package com.velnotra.model.meal

/**
 * What to do with the meal's image on an edit: [Keep] the current photo, replace it with a
 * freshly-uploaded one ([Upload]), or clear it without a replacement ([Remove]).
 */
sealed interface PhotoChange {
    /** Leave the current image untouched. */
    data object Keep : PhotoChange

    /** Swap in a freshly-uploaded file identified by [uploadId]. */
    data class Upload(val uploadId: String) : PhotoChange

    /** Clear the image with no replacement. */
    data object Remove : PhotoChange
}
