package com.velnotra.designsystem.component.onboarding

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal class LastLine {
    /** 마지막으로 그린 점선과 그 방향. */
    var line: Triple<String, Rect, Offset>? = null
    var below = false
}
