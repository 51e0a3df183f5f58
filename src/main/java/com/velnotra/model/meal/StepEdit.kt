/*
 * Holds the text of a step being edited, optionally linked to a photo id or an upload id.
 */
package com.velnotra.model.meal

data class StepEdit(
    val text: String,
    val photoId: String? = null,
    val uploadId: String? = null,
)
