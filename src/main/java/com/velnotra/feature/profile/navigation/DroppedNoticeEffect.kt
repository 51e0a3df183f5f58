package com.velnotra.feature.profile.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.velnotra.feature.profile.live.SharesViewModel
import kotlinx.coroutines.CoroutineScope

internal class DroppedNoticeEffect(private val dropped: State<String?>, private val vm: SharesViewModel, private val entry: NavBackStackEntry) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null means no result is pending, so nothing is reported or cleared.
        val notice = dropped.value
        if (notice != null) {
            // The notice is reported first, and the cleared key must match the one the result is
            // stored under.
            vm.dropped(notice)
            // Clear the handled result so it is not shown again.
            entry.savedStateHandle.set("droppedNotice", null)
        }
    }
}
