/*
 * Holds value, unit and label text; guessed and onClick are optional and default to null.
 */
package com.velnotra.designsystem.component.importing

data class DraftRingStat(
    val value: String,
    val unit: String,
    val label: String,
    val guessed: String? = null,
    val onClick: (() -> Unit)? = null,
)
