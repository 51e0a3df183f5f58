package com.velnotra.feature.plan.day

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/** [rows] 가 바뀔 때마다 효과 안에서 [DishRows.nudged] 를 한 번 호출한다. */
@Composable
internal fun SlotCardNudge(rows: DishRows) {
    // Keyed on rows, so recomposing with the same instance does not call nudged again.
    LaunchedEffect(rows) {
        rows.nudged()
    }
}
