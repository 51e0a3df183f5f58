package com.velnotra.feature.plan.day

import androidx.compose.runtime.Stable

/** Steps of the add coach: typing, picking, submitting. */
@Stable
internal enum class AddCoachStep { Type, Pick, Submit }
