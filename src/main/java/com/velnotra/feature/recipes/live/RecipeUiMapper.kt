package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.PhotoTile
import com.velnotra.model.meal.RecipePhoto
import com.velnotra.model.text.rawText

/** Tiles for the recipe's photos; a photo without a caption is named by its position. */
fun photoTiles(photos: List<RecipePhoto>): List<PhotoTile> =
    photos.mapIndexed { index, photo ->
        PhotoTile(
            id = photo.id,
            url = photo.url,
            description = photo.caption?.let { rawText(it) } ?: photoName(index),
            caption = photo.caption,
            step = photo.step,
        )
    }
