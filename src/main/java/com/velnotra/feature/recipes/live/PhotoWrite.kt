/*
 * Each photo write kind carries the string resource that is shown when that write fails.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.R

enum class PhotoWrite(val failed: Int) {
    Caption(R.string.recipes_form_caption_failed),
    Cover(R.string.recipes_form_cover_failed),
    Remove(R.string.recipes_form_remove_photo_failed),
}
