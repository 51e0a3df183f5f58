package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

// Small callback helpers for the suggestion review sheet, which forward a review item's id with
// its text or value, and the composable step-dot indicator that shows the current step.

private fun ((String, String) -> Unit).notifyIdAndText(ui: SuggestionReviewUi, value: String) =
    invoke(ui.id, value)

/**
 * Passes only the item id, for actions that need no value.
 */
private fun ((String) -> Unit).notifyId(ui: SuggestionReviewUi) = invoke(ui.id)

/**
 * Forwards the item id first, then the value, in the (id, value) argument order.
 */
private fun ((String, String) -> Unit).notifyIdAndValue(ui: SuggestionReviewUi, value: String) = invoke(ui.id, value)

// ── 진행 도트 ─────────────────────────────────────────────────────────────

@Composable
private fun StepDots(current: Int, total: Int) {
    val colors = VelnoTraTheme.colors
    // Clearing semantics hides the row and every dot from accessibility services. At most 8 dots
    // are drawn, so a current index of 8 or more highlights none, and a total of zero or less
    // draws nothing.
    Row(
        modifier = Modifier.clearAndSetSemantics { },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 최대 8개 도트로 절삭한다.
        repeat(total.coerceAtMost(8)) { index ->
            Box(
                modifier = Modifier
                    .width(if (index == current) 16.dp else 5.dp)
                    .height(5.dp)
                    .velnoTraSurface(
                        color = if (index == current) colors.accent else colors.backgroundDeep,
                        shape = CircleShape,
                    ),
            )
        }
    }
}
