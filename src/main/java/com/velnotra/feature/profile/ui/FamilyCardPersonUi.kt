/*
 * One person on the family card: name, joined flag, and admin and isMe flags defaulting to false.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Immutable

@Immutable
data class FamilyCardPersonUi(
    val name: String,
    val joined: Boolean,
    val admin: Boolean = false,
    val isMe: Boolean = false,
)
