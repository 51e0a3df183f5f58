package com.velnotra.designsystem.component.button

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 버튼 크기. 높이·좌우 패딩은 고정값(52 / 44 / 34)이므로 토큰화하지 않고 상수로 둔다.
 */
enum class ButtonSize(val height: Dp, val horizontalPadding: Dp) {
    /**
     * Entries run from tallest to shortest, so ordinal order is descending height.
     */
    Large(52.dp, 24.dp),
    Medium(44.dp, 18.dp),
    Compact(34.dp, 14.dp),
}
