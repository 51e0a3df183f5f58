package com.velnotra.designsystem.component.suggest

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.model.text.textResource

private fun readCoordinates(state: MutableState<LayoutCoordinates?>): LayoutCoordinates? = state.value

private fun readBounds(state: MutableState<Rect?>): Rect? = state.value

private fun setCoordinates(
    state: MutableState<LayoutCoordinates?>,
    coords: LayoutCoordinates?,
) {
    state.value = coords
}

private fun setBounds(
    state: MutableState<Rect?>,
    rect: Rect?,
) {
    state.value = rect
}

@Composable
private fun SuggestionReviewSheetContent(
    selectedIndex: Int,
    items: List<SuggestionReviewUi>,
    colors: VelnoTraColors,
    transitionMs: Int,
    errorMessage: String?,
    onSeeAll: () -> Unit,
    onEdit: (SuggestionReviewUi, String) -> Unit,
    onDismiss: ((SuggestionReviewUi) -> Unit)?,
    onName: ((SuggestionReviewUi, String) -> Unit)?,
    itemCoords: MutableState<LayoutCoordinates?>,
    swapBounds: MutableState<Rect?>,
    onKeepMine: (SuggestionReviewUi) -> Unit,
    busy: Boolean,
    onAccept: (SuggestionReviewUi) -> Unit,
) {
    // For an empty list, items.size - 1 is -1, and coerceIn(0, -1) would throw, so the upper bound
    // is raised to 0 first. An out-of-range index is clamped, so 7 with 3 items becomes 2.
    val index = selectedIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    // With no items, getOrNull(0) is null and the sheet draws nothing. Everything below may assume
    // at least one item.
    val current = items.getOrNull(index) ?: return
    val sheetDescription = stringResource(R.string.suggest_review_eyebrow)
    // The click handler does nothing and shows no ripple, but it takes taps that land on the sheet
    // so they do not reach whatever is drawn beneath it.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .velnoTraSurface(
                    color = colors.surface,
                    shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
                    elevation = VelnoTraTheme.elevation.sheet,
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .semantics {
                    paneTitle = sheetDescription
                }
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 26.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // Grab handle
        Box(
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .width(40.dp)
                    .height(4.dp)
                    .velnoTraSurface(color = colors.backgroundDeep, shape = CircleShape),
        )
        // Eyebrow + position indicator
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Eyebrow(
                text = sheetDescription,
                color = colors.accentText,
                modifier = Modifier.weight(1f),
            )
            // Takes the clamped index, so the highlighted dot and the position text below always
            // agree.
            StepDots(index = index, count = items.size)
            Spacer(Modifier.width(6.dp))
            // The position shown is 1-based: index 0 of 3 items passes 1 and 3.
            Text(
                text = textResource(R.string.suggest_review_position, index + 1, items.size),
                style = VelnoTraTheme.typography.caption,
                color = colors.textTertiary,
            )
        }
        // contentKey compares ids, so a change to other fields of the same suggestion updates in
        // place without a fade. Fade-out takes half of transitionMs, so with 300 the old content
        // is gone at 150 ms while the new one is still fading in.
        AnimatedContent(
            targetState = current,
            transitionSpec = {
                fadeIn(animationSpec = tween(transitionMs)) togetherWith
                    fadeOut(animationSpec = tween(transitionMs / 2))
            },
            label = "suggestion",
            contentKey = { it.id },
        ) { ui ->
            Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
                ReviewHeader(
                    ui = ui,
                    onEdit = { text -> onEdit(ui, text) },
                    onDismiss = onDismiss?.let { callback -> { callback(ui) } },
                    onName = onName?.let { callback -> { text: String -> callback(ui, text) } },
                )
                SwapBox(
                    ui = ui,
                    onBounds =
                        { coords ->
                            if (ui.id ==
                                current.id
                            ) {
                                // The outgoing item's SwapBox stays composed and positioned while
                                // it fades out, so only the item matching current may write
                                // swapBounds. Bounds are stored in itemCoords' space, and are
                                // skipped while itemCoords is null or detached, leaving the last
                                // stored rect in place.
                                readCoordinates(itemCoords)?.takeIf { it.isAttached }?.let {
                                    setBounds(
                                        swapBounds,
                                        it.localBoundingBoxOf(coords),
                                    )
                                }
                            }
                        },
                )
            }
        }
        // With a null message the error row is left out entirely, so no empty gap appears between
        // the swap box and the buttons.
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                style = VelnoTraTheme.typography.caption,
                color = colors.danger,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Both actions act on current, not on the ui being shown by AnimatedContent, so a tap
            // during a fade applies to the incoming suggestion. Both stay disabled while busy.
            VelnoTraButton(
                text = stringResource(R.string.suggest_keep_mine),
                style = ButtonStyle.Soft,
                size = ButtonSize.Large,
                onClick = { onKeepMine(current) },
                enabled = !busy,
                modifier = Modifier.weight(1f),
            )
            VelnoTraButton(
                text = stringResource(R.string.suggest_accept),
                icon = VelnoTraIcons.check,
                a11yLabel = textResource(R.string.suggest_accept_action, current.suggestedName),
                style = ButtonStyle.Deep,
                size = ButtonSize.Large,
                onClick = { onAccept(current) },
                enabled = !busy,
                modifier = Modifier.weight(1f),
            )
        }
        // See all
        Text(
            text = stringResource(R.string.suggest_review_see_all),
            style = VelnoTraTheme.typography.label,
            color = colors.accentText,
            modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .offset(y = (-6).dp)
                    .clickable(role = Role.Button, onClick = onSeeAll)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}

@Composable
private fun SwapBox(
    ui: SuggestionReviewUi,
    onBounds: (LayoutCoordinates) -> Unit,
) {
    val motion = VelnoTraTheme.motion
    val transition = rememberLoopingSwapTransition()
    // progress is passed as a lambda and read inside SwapHalf. With reduced motion it stays 0, so
    // each half keeps its starting colour.
    val progress = { if (motion.reduceMotion) 0f else transition.value }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .onGloballyPositioned(onBounds)
                .velnoTraSurface(
                    color = VelnoTraTheme.colors.accentSoft,
                    shape = VelnoTraTheme.shapes.medium,
                )
                .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SwapHalf(
            name = stringResource(R.string.suggest_you_tagged, ui.originalName),
            sub = ui.position,
            ingredient = ui.ingredient,
            primary = false,
            progress = progress,
            modifier = Modifier.weight(1f),
        )
        Icon(
            painter = painterResource(VelnoTraIcons.arrowRight),
            contentDescription = null,
            tint = VelnoTraTheme.colors.textTertiary,
            modifier = Modifier.size(14.dp),
        )
        SwapHalf(
            name = Texts.text(ui.suggestedName),
            sub = Texts.text(ui.reasonSub),
            ingredient = ui.ingredient,
            primary = true,
            progress = progress,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun SwapHalf(
    name: String,
    sub: String,
    ingredient: Ingredient,
    primary: Boolean,
    progress: () -> Float,
    modifier: Modifier = Modifier,
) {
    val primaryColor = VelnoTraTheme.colors.accent
    val tertiaryColor = VelnoTraTheme.colors.textTertiary
    // The two halves run opposite ways: as progress goes from 0 to 1, the primary half moves from
    // accent to tertiary and the other from tertiary to accent. At 0.5 both show the midpoint
    // colour.
    val animatedColor =
        lerp(
            if (primary) primaryColor else tertiaryColor,
            if (primary) tertiaryColor else primaryColor,
            progress(),
        )
    Row(verticalAlignment = Alignment.CenterVertically, modifier = modifier) {
        // Only the visual's colour follows progress. The original half starts on its last frame,
        // and the visual itself never plays its own animation here.
        AnimatedIngredientVisual(
            ingredient = ingredient,
            color = animatedColor,
            isAnimated = false,
            startAnimationLastFrame = !primary,
            modifier = Modifier.size(28.dp),
        )
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            // The name colour is fixed by primary and does not animate. The line-through marks the
            // original tagged name.
            Text(
                text = name,
                style = VelnoTraTheme.typography.bodyStrong,
                fontWeight = if (primary) FontWeight.SemiBold else FontWeight.Medium,
                color = if (primary) primaryColor else tertiaryColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textDecoration = if (!primary) TextDecoration.LineThrough else TextDecoration.None,
            )
            Text(sub, style = VelnoTraTheme.typography.caption, color = tertiaryColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

@Composable
private fun StepDots(
    index: Int,
    count: Int,
) {
    Row(
        modifier = Modifier.semantics { contentDescription = "Step ${index + 1} of $count" },
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dot at index is drawn 18 dp wide and every other dot 4 dp, all 4 dp tall.
        repeat(count) { i ->
            Box(
                modifier =
                    Modifier
                        .height(4.dp)
                        .width(if (i == index) 18.dp else 4.dp)
                        .velnoTraSurface(
                            color = if (i == index) VelnoTraTheme.colors.accent else VelnoTraTheme.colors.backgroundDeep,
                            shape = VelnoTraTheme.shapes.pill,
                        ),
            )
        }
    }
}
