package com.velnotra.model.meal

/** A freshly-uploaded recipe page to attach: its [uploadId], and which recipe [step number][step]
 *  it shows ([step] null → a whole-meal page). */
data class NewRecipePhoto(
    val uploadId: String,
    val step: Int? = null,
)
