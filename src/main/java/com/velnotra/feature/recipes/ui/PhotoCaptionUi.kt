package com.velnotra.feature.recipes.ui

/** Edit-mode state for one step-photo's caption. */
data class PhotoCaptionUi(
    val id: String,
    val url: String,
    val index: Int,
    val total: Int,
    val caption: String,
    val step: Int?,
    val saving: Boolean = false,
) {
    /** Every photo except the first one can be made the cover. */
    val canMakeCover: Boolean get() = index > 0
}
