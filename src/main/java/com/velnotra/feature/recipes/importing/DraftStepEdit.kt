/*
 * Holds one draft step's edited text, with its time text nullable.
 */
package com.velnotra.feature.recipes.importing

data class DraftStepEdit(
    val text: String,
    val time: String?,
)
