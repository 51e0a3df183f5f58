package com.velnotra.feature.recipes.cooksnap

import com.velnotra.feature.recipes.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/** Plain-language “kept N of M” words for keeping the photos from the menu. */
internal fun menuPhotosSaved(kept: Int, total: Int): UiText =
    if (kept == total) {
        // Every photo kept, including 0 of 0, uses the plural keyed on the count.
        R.plurals.cook_menu_photos_kept.uiPlural(kept)
    } else {
        // A partial result, e.g. 2 of 3, names both numbers.
        R.string.cook_menu_photos_some.uiText(kept, total)
    }

/** Plain-language “kept N of M” words for keeping the photos when leaving. */
internal fun leavePhotosSaved(kept: Int, total: Int): UiText =
    if (kept == total) {
        R.plurals.cook_leave_photos_kept.uiPlural(kept)
    } else {
        R.string.cook_leave_photos_some.uiText(kept, total)
    }
