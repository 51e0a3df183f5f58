package com.velnotra.feature.recipes.cooksnap

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.theme.VelnoTraTheme
import kotlinx.coroutines.CoroutineScope

private val PAGE_PAD = 24.dp
private val PAGE_GAP = 12.dp

@Composable
private fun CookArrangeScreenContent(
    state: StepComposerState,
    list: List<CookStep>,
    pagerState: PagerState,
    onBack: () -> Unit,
    isReady: Boolean,
    isSending: Boolean,
    onClose: () -> Unit,
    scope: CoroutineScope,
    photoOpen: MutableState<Boolean>,
    store: StepStore,
    manager: FocusManager,
    onEdit: () -> Unit,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    onRetake: () -> Unit,
    launcher1: ManagedActivityResultLauncher<Uri, Boolean>,
    stepState: MutableState<Boolean>,
    cardBoundsState: MutableState<Rect>,
    editState: MutableState<Boolean>,
    currentPage: Int?,
    focalPoint: String?,
    onReframe: (String) -> Unit,
    padding: PaddingValues
) {
    // Only a step that still exists in the list counts as open.
    val showCard = state.step?.takeIf { it in list.indices }

    val pageGap = PAGE_GAP
    Column(
        modifier = Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header card is shown only while no valid step is open.
        AnimatedVisibility(visible = showCard == null) {
            stepCardContent(pagerState, list, onBack, isReady, isSending, onClose, scope, photoOpen)
        }
        // Weight 1 gives the pager all height left between the header card and the bottom bar.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Swiping is locked while the photo overlay is open or any step is set in the state,
            // even a step outside the list.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    underlayerTransform(showCard, photoOpen)
                },
                contentPadding = PaddingValues(horizontal = PAGE_PAD),
                pageSpacing = pageGap,
                verticalAlignment = Alignment.Top,
                userScrollEnabled = !photoOpen.value && state.step == null,
                // Pages past the last step (the add page) share a fixed key.
                key = { list.getOrNull(it)?.photo ?: "add-step" }
            ) { page ->
                pagerContent(
                    list, manager, onEdit, launcher, store, state, onRetake, launcher1,
                    stepState, cardBoundsState, editState, page
                )
            }
            // The open step's photo sits over the pager with the same side padding, so it lines up
            // with the page it covers.
            if (showCard != null) {
                StepPhoto(
                    list[showCard].photo,
                    Modifier.fillMaxSize()
                        .padding(horizontal = PAGE_PAD)
                        .padding(top = VelnoTraTheme.spacing.md, bottom = VelnoTraTheme.spacing.sm)
                        .clip(RoundedCornerShape(26.dp))
                )
            }
            // The order overlay waits until the card bounds have been measured (not Rect.Zero). On
            // the add page, the current page is clamped to the last step, so with three steps page
            // 3 maps to index 2.
            if (photoOpen.value && cardBoundsState.value != Rect.Zero) {
                StepsInOrder(
                    list,
                    pagerState.currentPage.coerceAtMost(list.lastIndex),
                    cardBoundsState.value,
                    { order, index -> scrollToStep(store, scope, pagerState, order, index) }
                ) { photoOpen.value = false }
            }
        }
        // Without an open step the bar is shown. Otherwise the composer numbers the step from 1,
        // so index 0 shows as 1, and it counts as a reply only when currentPage equals that index.
        if (showCard == null) {
            // This is null when the pager sits on the add page. The label then falls back to 1,
            // back and next do nothing, and the bar's paging is disabled.
            val nextStep = pagerState.currentPage.takeIf { it in list.indices }
            val stepLabel = (nextStep ?: 0) + 1
            val stepHasText = nextStep != null && list[nextStep].text.isNotBlank()
            StepBar(
                stepLabel, stepHasText,
                onBack = { if (nextStep != null) state.onOpen(nextStep, false) },
                onNext = { if (nextStep != null) state.onOpen(nextStep, true) },
                pagerEnabled = nextStep != null && !photoOpen.value
            )
        } else StepComposer(
            index = showCard + 1,
            draft = state.draft,
            onDraftChange = state.onDraftChange,
            isReply = currentPage == showCard,
            replyText = focalPoint,
            onEdit = { openStepEditor(onReframe, showCard) },
            onSend = state.onSend,
            onClose = state.onClose,
            sendEnabled = !state.speaking
        )
    }

}
