/*
 * Immutable display data for one photo tile, with a required id, thumbnail URL and label and an
 * optional caption and step.
 */
package com.velnotra.feature.recipes.ui

import com.velnotra.model.text.UiText

data class PhotoTile(
    val id: String,
    val thumbUrl: String,
    val label: UiText,
    val caption: String? = null,
    val step: Int? = null,
)
