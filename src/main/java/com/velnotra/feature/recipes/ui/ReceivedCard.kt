/*
 * Flat display data for one received item; imageUrl may be null and isNew flags it.
 */
package com.velnotra.feature.recipes.ui

data class ReceivedCard(
    val id: String,
    val name: String,
    val from: String,
    val imageUrl: String?,
    val isNew: Boolean,
)
