/*
 * Shows a list of recipe steps in a full-screen dialog, one step per page of a horizontal pager
 * that opens on a clamped starting index. The pager state drives the rest of the screen: the fade
 * and shrink of pages while swiping, the progress bars, the step counter, and whether the bottom
 * controls move a page or close the viewer. Back and Next launch animated scrolls on a coroutine
 * scope tied to the composition. The viewer closes through onClose, which is called on dialog
 * dismissal, by the close button, or by Done on the last page. StepView draws each page as a photo
 * or a large number placeholder above a scrollable text sheet.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.model.rememberPhotoRequest
import kotlin.math.abs
import kotlinx.coroutines.launch

/** Full-screen, swipeable step-by-step viewer. */
@Composable
fun StepViewer(
    steps: List<ShownStep>,
    index: Int,
    onClose: () -> Unit,
) {
    // An empty list has to return here because coerceIn(0, -1) below would throw on an empty
    // range, and a pager with zero pages has nothing to show.
    if (steps.isEmpty()) return
    // The starting index is clamped into the list, so with 5 steps an index of 9 opens page 4 and
    // an index of -2 opens page 0. The remembered state takes initialPage only when it is created,
    // while the pageCount lambda reads steps.size each time it is called.
    val pagerState = rememberPagerState(
        initialPage = index.coerceIn(0, steps.lastIndex),
        pageCount = { steps.size },
    )
    // Coroutines launched by the back and next controls run in this scope and are cancelled when
    // the viewer leaves the composition.
    val scope = rememberCoroutineScope()
    val colors = VelnoTraTheme.colors

    // With the platform default width turned off the dialog can span the whole screen, and with
    // decorFitsSystemWindows off it draws under the system bars, which is why the top and bottom
    // chrome pad themselves by the window insets.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // The clickable below receives this interaction source and a null indication.
        val scrim = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ViewerInk)
                // Consume taps on the backdrop without any visual indication.
                .clickable(scrim, null) {},
        ) {
            // Keeping one page composed beyond the viewport on each side lets a neighbouring
            // step's photo start loading before it is swiped into view.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
            ) { page ->
                // Fade and shrink pages while swiping between steps.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // This is the page's distance from the current scroll position,
                            // counted in pages. For example, with currentPage 2, an offset
                            // fraction of 0.25 and page 3, the distance is |2 - 3 + 0.25| = 0.75.
                            val fromPage = abs(pagerState.currentPage - page + pagerState.currentPageOffsetFraction)
                            // Clamping to 1 sets a floor of alpha 0.7 and scale 0.94 for pages a
                            // full page or more away. At a progress of 0.75 the alpha is 1 - 0.225
                            // = 0.775 and the scale is 1 - 0.045 = 0.955.
                            val progress = fromPage.coerceIn(0f, 1f)
                            alpha = 1f - 0.3f * progress
                            val scale = 1f - 0.06f * progress
                            scaleX = scale
                            scaleY = scale
                        },
                ) { StepView(steps[page], page) }
            }

            // Top chrome — progress bars + step counter + close.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = .5f), Color.Transparent)))
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .padding(start = 16.dp, end = 16.dp, top = 10.dp, bottom = 28.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each step gets one bar of equal weight. Bars up to and including the current
                // page are solid white and the later ones are dimmed, so with 4 steps on page 1,
                // bars 0 and 1 are solid and bars 2 and 3 sit at 35% alpha.
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                    for (i in steps.indices) {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(3.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(
                                    if (i <= pagerState.currentPage) Color.White
                                    else Color.White.copy(alpha = .35f),
                                ),
                        )
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The counter is 1-based, so page 0 of 5 is passed to the format string as 1
                    // and 5.
                    Text(
                        stringResource(R.string.viewer_step_of, pagerState.currentPage + 1, steps.size),
                        color = Color.White,
                        style = VelnoTraTheme.typography.label,
                        modifier = Modifier.weight(1f),
                    )
                    // This one string is used for both the semantics description and the click
                    // label. The icon inside has a null description, so only the surrounding Box
                    // is announced.
                    val closeDescription = stringResource(R.string.viewer_close)
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = .2f))
                            .semantics { contentDescription = closeDescription }
                            .clickable(onClickLabel = closeDescription, role = Role.Button, onClick = onClose),
                        contentAlignment = Alignment.Center,
                    ) {
                        VelnoTraIcon(VelnoTraIcons.close, null, tint = Color.White, size = 20.dp)
                    }
                }
            }

            // Bottom bar — back arrow + Next / Done.
            val isLast = pagerState.currentPage == steps.lastIndex
            // This bar is drawn after the pager in the same Box, so it sits on top of the lower
            // part of every page. StepView pads its sheet to leave room for it.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(colors.surface)
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .padding(start = 22.dp, end = 22.dp, top = 8.dp, bottom = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val backDescription = stringResource(R.string.viewer_previous)
                // On the first page the clickable is disabled, so taps do nothing, and the chevron
                // switches to the tertiary tint to show it.
                val canGoBack = pagerState.currentPage > 0
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(colors.surfaceSoft)
                        .semantics { contentDescription = backDescription }
                        .clickable(
                            enabled = canGoBack,
                            onClickLabel = backDescription,
                            role = Role.Button,
                        ) {
                            // The target is read when the tap happens. The enabled check ensures
                            // currentPage is at least 1 here, so the target is never negative.
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    VelnoTraIcon(
                        VelnoTraIcons.chevronLeft,
                        null,
                        tint = if (canGoBack) colors.accentText else colors.textTertiary,
                        size = 22.dp,
                    )
                }
                // This single button does both jobs: on the last page it reads Done and closes the
                // viewer, and on any other page it reads Next and shows a trailing arrow.
                VelnoTraButton(
                    text = stringResource(if (isLast) R.string.viewer_done else R.string.viewer_next),
                    onClick = {
                        if (isLast) {
                            // On the last page, Done closes the viewer through the same onClose
                            // callback that the close button and dialog dismissal use.
                            onClose()
                        } else {
                            // The isLast branch catches the final page, so this scroll target
                            // never goes past steps.lastIndex.
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    size = ButtonSize.Large,
                    trailingIcon = if (isLast) null else VelnoTraIcons.arrowRight,
                )
            }
        }
    }
}

/** One step: media block on top, sheet with the number + text below. */
@Composable
private fun StepView(step: ShownStep, index: Int) {
    val colors = VelnoTraTheme.colors
    // The weights 0.6 and 0.4 split the page height between the media block and the text sheet.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A step with a photo shows it with ContentScale.Fit, so the whole image stays visible and
        // any letterbox space shows the dark ViewerInk backdrop.
        if (step.photo != null) {
            AsyncImage(
                model = rememberPhotoRequest(step.photo),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.6f)
                    .background(ViewerInk),
                contentScale = ContentScale.Fit,
            )
        } else {
            // Without a photo, the media area is filled by a soft panel showing the step number
            // instead.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.6f)
                    .background(colors.surfaceSoft),
                contentAlignment = Alignment.Center,
            ) {
                // The index passed in is the pager page, so the displayed number is 1-based: page
                // 0 shows 1.
                Text(
                    (index + 1).toString(),
                    style = VelnoTraTheme.typography.recipeTitle.copy(fontSize = 96.sp, lineHeight = 96.sp),
                    color = colors.backgroundDeep,
                )
            }
        }

        // Scrollable sheet with the step number and text, overlapping the media block.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.4f)
                .offset(y = (-28).dp)
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(colors.surface)
                .verticalScroll(rememberScrollState())
                .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // This label uses the same 1-based numbering as the placeholder and the top counter.
            Text(
                stringResource(R.string.recipe_step_n, index + 1),
                color = colors.accentText,
                style = VelnoTraTheme.typography.captionStrong,
            )
            // Text that is empty or only whitespace is replaced by a placeholder string, and the
            // next Text checks the same blank test to give that placeholder the tertiary color.
            val stepText = step.text.ifBlank { stringResource(R.string.viewer_untold) }
            Text(
                text = stepText,
                color = if (step.text.isBlank()) colors.textTertiary else colors.textPrimary,
                style = VelnoTraTheme.typography.body.copy(fontSize = 20.sp, lineHeight = 30.sp),
            )
            // Along with the sheet's 120dp bottom padding, this trailing space lets the last lines
            // of long step text scroll up clear of the bottom bar that overlaps the page.
            Spacer(Modifier.height(8.dp))
        }
    }
}

// Dark backdrop tone behind the viewer and its photos.
private val ViewerInk = androidx.compose.ui.graphics.Color(0xFF1E1A16)
