package com.velnotra.feature.plan.day

import androidx.compose.runtime.Stable

/** What a tap on a card's body does: edit it, suggest a change, or nothing. */
@Stable
internal enum class CardTap { Edit, Suggest, None }
