/*
 * Holds the tastes UI state. Only familyName must be given; saving starts false and error starts
 * null.
 */
package com.velnotra.feature.auth.ui

import com.velnotra.domain.error.UserMessage
import com.velnotra.model.family.KitchenTastes

data class TastesUiState(
    val familyName: String,
    val tastes: KitchenTastes = KitchenTastes(),
    val saving: Boolean = false,
    val error: UserMessage? = null,
)
