package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.ConfirmTone
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import kotlinx.coroutines.CoroutineScope

object `ComposableSingletons$CookScreensKt` {
    /** Empty content for a modal sheet. */
    private val lambda998247274: @Composable ColumnScope.() -> Unit = {}

    /**
     * Returns the same stored empty lambda on every call, never a new instance.
     */
    fun `getLambda$998247274$recipes_release`(): @Composable ColumnScope.() -> Unit {
        return lambda998247274
    }
}

private val ClipInk = androidx.compose.ui.graphics.Color(0xFF2A2521)

private val ClipGlow = androidx.compose.ui.graphics.Color(0xFFE8A35A)

/** List items of the cook progress screen: a header with the back button and the elapsed-time badge, the title
 *  and summary, then a two-column grid of step photos ending with a tile that adds the next step's photo. */
private fun LazyListScope.cookProgressItems(
    session: CookSession,
    onBack: () -> Unit,
    onAddPhoto: () -> Unit,
) {
    item {
        Row(Modifier.gutter().padding(top = VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.CenterVertically) {
            RoundIconButton(VelnoTraIcons.ChevronDown, stringResource(R.string.cook_back), onBack)
            // Pushes the elapsed-time badge to the far end of the header.
            Spacer(Modifier.weight(1f))
            Row(
                Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .background(ClipInk)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(ClipGlow))
                Text(cookProgressBadge(since(session.startedAt)).resolve(), style = VelnoTraTheme.typography.captionStrong, color = androidx.compose.ui.graphics.Color.White)
            }
        }
    }
    item {
        Column(Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs)) {
            Text(
                stringResource(R.string.cook_progress_title),
                style = VelnoTraTheme.typography.recipeTitle,
                color = VelnoTraTheme.colors.textPrimary,
            )
            Text(
                if (session.steps.isEmpty()) {
                    stringResource(R.string.cook_progress_empty)
                } else {
                    // The count is passed twice: once to pick the plural form and once as the
                    // format argument.
                    pluralStringResource(R.plurals.cook_progress_body, session.steps.size, session.steps.size)
                },
                style = VelnoTraTheme.typography.body,
                color = VelnoTraTheme.colors.textSecondary,
            )
        }
    }
    // One slot per step plus the trailing add-photo tile. The row count is that divided by two,
    // rounded up: 3 steps give 4 slots and 2 rows, and 4 steps give 5 slots and 3 rows.
    val slotCount = session.steps.size + 1
    items((slotCount + 1) / 2) { row ->
        Row(Modifier.gutter(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            for (column in 0..1) {
                // idx is zero-based across the whole grid, filling left to right and then top to
                // bottom.
                val idx = row * 2 + column
                // The Box is emitted even when idx is past the add tile and nothing is drawn in
                // it. This keeps a lone last tile at half width and square, rather than stretching
                // it across the row.
                Box(Modifier.weight(1f).aspectRatio(1f), contentAlignment = Alignment.TopStart) {
                    when {
                        idx < session.steps.size -> {
                            StepPhoto(session.steps[idx].photo, Modifier.fillMaxSize().clip(RoundedCornerShape(18.dp)))
                            // This is declared after the photo so it draws on top of it, in the
                            // top-start corner.
                            Text(
                                stringResource(R.string.cook_step, idx + 1),
                                style = VelnoTraTheme.typography.captionStrong,
                                color = VelnoTraTheme.colors.textPrimary,
                                modifier = Modifier
                                    .padding(8.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.92f))
                                    .padding(horizontal = 10.dp, vertical = 4.dp),
                            )
                        }

                        // Exactly one cell matches this branch: the slot right after the last
                        // step. It is the first cell when there are no steps.
                        idx == session.steps.size -> {
                            // Steps are labelled from 1, so the tile names the step after the last
                            // existing one.
                            val nextStep = idx + 1
                            Column(
                                Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(18.dp))
                                    .border(2.dp, VelnoTraTheme.colors.backgroundDeep, RoundedCornerShape(18.dp))
                                    .clickable(role = Role.Button, onClick = onAddPhoto),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // There is no content description because the text below already
                                // labels the tile.
                                VelnoTraIcon(VelnoTraIcons.Camera, null, tint = VelnoTraTheme.colors.accentText, size = 28.dp)
                                Text(
                                    stringResource(R.string.cook_next_step, nextStep),
                                    style = VelnoTraTheme.typography.label,
                                    color = VelnoTraTheme.colors.accentText,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// Stores the picked photo for the step awaiting one, then clears the pending step.
private fun onPhotoPicked(store: StepStore, context: Context, photoIndex: MutableState<Int?>, uri: Uri?) {
    val index = photoIndex.value
    if (uri != null && index != null) {
        store.setPhoto(context, index, uri)
    }
    // This is cleared even when uri is null, so a cancelled pick never leaves a step waiting for a
    // photo.
    photoIndex.value = null
}

@Composable
private fun CookRemoveConfirm(store: StepStore, index: Int?, remove: MutableState<Int?>, onExit: () -> Unit, scope: BoxScope) {
    val pending = remove.value
    // The title shows pending one-based, e.g. index 1 shows as 2. While the sheet is hidden, 0
    // fills in so the string still formats.
    ConfirmSheet(
        scope = scope,
        visible = pending != null,
        title = stringResource(R.string.cook_remove_title, (pending ?: 0) + 1),
        body = stringResource(R.string.cook_remove_body),
        confirmText = stringResource(R.string.cook_remove_confirm),
        onConfirm = {
            if (pending != null) {
                // When the step being removed is the one at index, onExit runs before the store
                // drops that step.
                if (index == pending) onExit()
                store.remove(pending)
            }
            remove.value = null
        },
        onDismiss = { remove.value = null },
        tone = ConfirmTone.Danger,
    )
}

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
