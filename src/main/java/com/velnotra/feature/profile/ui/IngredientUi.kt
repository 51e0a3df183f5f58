/*
 * Pairs an ingredient name with its quantity, both kept as plain strings.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Immutable

@Immutable
data class IngredientUi(
    val quantity: String,
    val name: String
)
