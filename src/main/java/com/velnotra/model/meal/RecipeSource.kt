/*
 * Lists three recipe origins: manual entry, a video link, or an image scan.
 */
package com.velnotra.model.meal

enum class RecipeSource {
    Manual,
    VideoLink,
    ImageScan,
}
