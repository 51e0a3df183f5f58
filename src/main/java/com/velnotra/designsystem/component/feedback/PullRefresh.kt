package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp

/**
 * Pull-to-refresh around a list. With a null [onRefresh] it is a plain box; otherwise a pull past
 * a short dead zone ([FirmPull]) at the top of the list calls [onRefresh], and the indicator shows
 * while [state] is refreshing. [label] is read out while it refreshes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VelnoTraRefreshBox(
    state: RefreshState,
    onRefresh: (() -> Unit)?,
    modifier: Modifier = Modifier,
    label: String? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    if (onRefresh == null) {
        Box(modifier, content = content)
        return
    }
    val deadZonePx = with(LocalDensity.current) { 24.dp.toPx() }
    val firmPull = remember(deadZonePx) { FirmPull(deadZonePx) }
    PullToRefreshBox(
        isRefreshing = state.refreshing,
        onRefresh = onRefresh,
        modifier = modifier.semantics { if (state.refreshing && label != null) stateDescription = label },
    ) {
        Box(Modifier.nestedScroll(firmPull), content = content)
    }
}
