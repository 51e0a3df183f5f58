package com.velnotra.feature.recipes.cooksnap

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Page content of the cook-arrange pager: the page after the last step adds a new step,
// every other page shows one step.
// Members it uses that are declared elsewhere in the file:
//   @Composable private fun AddStepPage(index: Int, onFocus: () -> Unit, onPick: () -> Unit, onAdded: () -> Unit)
//   @Composable private fun StepPage(...)
@Composable
private fun PagerScope.CookArrangePage(
    page: Int,
    steps: List<CookStep>,
    state: StepComposerState,
    store: StepStore,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    stepLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    pendingStepIndex: MutableState<Int?>,
    stepBounds: MutableState<Rect?>,
    selectedIndex: MutableState<Int>,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    focus: FocusManager,
) {
    // The pager has one page per step plus one trailing page, so with 3 steps pages 0 to 2 show
    // steps and page 3 adds a step.
    if (page == steps.size) {
        AddStepPage(
            index = page + 1,
            onFocus = {
                focus.clearFocus()
                onDismiss()
            },
            onPick = {
                launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            },
            onAdded = {
                val index = steps.size
                store.addWritten()
                state.onOpen(index, false)
            },
        )
    } else {
        // Here page is below steps.size, so steps[page] stays in range as long as the pager has no
        // more than steps.size + 1 pages.
        StepPage(
            index = page,
            total = steps.size,
            step = steps[page],
            onImageClick = { state.onOpen(page, false) },
            onSelect = {
                focus.clearFocus()
                selectedIndex.value = page
            },
            onSave = onSave,
            onFrame = { frame -> stepBounds.value = frame },
            onPick = { pendingStepIndex.launchPickerForStep(page, stepLauncher) },
        )
    }
}

// Remembers which step the picked image belongs to, then opens the image picker.
private fun MutableState<Int?>.launchPickerForStep(
    index: Int,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {
    // The step index is stored before the picker opens so that it is already set when the single
    // shared picker result comes back.
    value = index
    launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

/**
 * The store is reordered before the pager scrolls to page. animateScrollToPage suspends, so it
 * runs in its own coroutine and the caller does not wait for the animation.
 */
private fun CoroutineScope.reorderSteps(
    store: StepStore,
    pagerState: PagerState,
    page: Int,
    steps: List<CookStep>,
) {
    store.reorder(steps)
    launch { pagerState.animateScrollToPage(page) }
}

private fun ((Int) -> Unit).invokeIndexCallback(index: Int) = invoke(index)
