/*
 * Passes a dropped notice between screens through back stack saved state under the key
 * droppedNotice. The composable, once its dropped value turns non-null, stores the received family
 * name in the previous entry and pops back. The effect class reads a string notice, hands it to
 * the shares view model and clears the key.
 */
package com.velnotra.feature.profile.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.velnotra.feature.profile.live.SharesViewModel
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import com.velnotra.feature.profile.ui.ReceivedUiState
import com.velnotra.model.text.UiText

internal class DroppedNoticeEffect(private val dropped: State<String?>, private val vm: SharesViewModel, private val entry: NavBackStackEntry) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val notice = dropped.value
        if (notice != null) {
            vm.dropped(notice)
            // Clear the handled result so it is not shown again.
            entry.savedStateHandle.set("droppedNotice", null)
        }
    }
}

@Composable
internal fun DroppedNoticeEffect(
    dropped: State<UiText?>,
    navController: NavController,
    state: State<ReceivedUiState>,
) {
    // Keyed on the dropped value, so the block reruns each time that value changes.
    LaunchedEffect(dropped.value) {
        if (dropped.value != null) {
            navController.previousBackStackEntry
                ?.savedStateHandle
                ?.set("droppedNotice", state.value.familyName)
            // The write must come first, since after popping previousBackStackEntry would name a
            // different entry.
            navController.popBackStack()
        }
    }
}
