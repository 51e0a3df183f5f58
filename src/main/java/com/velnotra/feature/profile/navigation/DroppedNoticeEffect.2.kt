package com.velnotra.feature.profile.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.velnotra.feature.profile.ui.ReceivedUiState
import com.velnotra.model.text.UiText

@Composable
internal fun DroppedNoticeEffect(
    dropped: State<UiText?>,
    navController: NavController,
    state: State<ReceivedUiState>,
) {
    LaunchedEffect(dropped.value) {
        if (dropped.value != null) {
            // Runs only when dropped.value is non-null; writes familyName to the previous entry
            // before popping, since that entry changes after popBackStack.
            navController.previousBackStackEntry
                ?.savedStateHandle
                ?.set("droppedNotice", state.value.familyName)
            navController.popBackStack()
        }
    }
}
