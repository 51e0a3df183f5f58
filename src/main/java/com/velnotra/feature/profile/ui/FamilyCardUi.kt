package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Immutable

// The current-family card: its people and the joined / waiting counts.
@Immutable data class FamilyCardUi(val people: List<FamilyCardPersonUi>, val joined: Int, val waiting: Int)
