package com.velnotra.model.meal

/**
 * A change to a meal's cover image.
 */
sealed interface CoverEdit {

    /** Use the photo with the given [id]. */
    data class Photo(val id: String) : CoverEdit

    /** Use the image of step [number]. */
    data class Step(val number: Int) : CoverEdit

    /** Use the upload with the given [uploadId]. */
    data class Upload(val uploadId: String) : CoverEdit
}
