package com.velnotra.feature.stories.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.component.story.StoryAvatar
import com.velnotra.designsystem.component.story.storyAvatarColor
import com.velnotra.designsystem.component.story.storyGround
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.ui.tips.TipCaption
import com.velnotra.feature.stories.ui.tips.TipStage
import com.velnotra.feature.stories.ui.tips.stillOf
import com.velnotra.feature.stories.ui.tips.tipStepMillis
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import kotlin.math.roundToInt
import kotlin.text.isBlank

// One story: its media, progress bars, header, tap zones, caption, reply field and reactions.
@Composable
private fun StoryPage(
    state: StoryViewerUiState,
    ui: StoryFamilyUi,
    story: StoryUi,
    actions: StoryViewerActions,
) {
    // The effects and gestures below call through this always-current reference,
    // so a new `actions` does not restart them.
    val actionsNow = rememberUpdatedState(actions)
    val reducedMotion = rememberReducedMotion()
    // In inspection mode the story does not advance and the bars show a fixed partial fill.
    val inPreview = LocalInspectionMode.current
    val density = LocalDensity.current
    var controlsShown by remember { mutableStateOf(false) }
    // This is keyed by story id, so each new story starts its bar empty.
    val progress = remember(story.id) { Animatable(0f) }

    // This is not keyed by story, so it is only reset by the drag callbacks.
    var pull by remember { mutableFloatStateOf(0f) }

    // A focused reply, a draft, a pull-down and a held finger all pause the story's advance.
    var holding by remember(story.id) { mutableStateOf(false) }
    val paused = controlsShown || state.replyDraft.isNotEmpty() || pull > 0f || holding

    // Mark it viewed as soon as it is shown.
    LaunchedEffect(story.id) { actionsNow.value.onSeen(story.id) }

    val tip = story.tipStep

    // Advance when the timer runs out.
    LaunchedEffect(story.id, paused, reducedMotion) {
        // Under reduced motion or in inspection mode the story never advances on its own; only
        // taps and the close gesture move on.
        if (paused || reducedMotion || inPreview) return@LaunchedEffect
        // A video's length is used only when the story has a video URL and the length is positive.
        // Otherwise a MealTip uses its step time, and anything else uses 5000 ms.
        val durationMillis = story.videoMs?.toInt()
            ?.takeIf { story.videoUrl != null && it > 0 }
            ?: tip?.let(::tipStepMillis)
            ?: 5000
        // Resuming continues from the current fill rather than restarting. At 0.4 of a 5000 ms
        // story, the remaining time is 3000 ms. `progress` keeps its value when the effect is
        // cancelled by a change in `paused`.
        val remaining = ((1f - progress.value) * durationMillis).roundToInt()
        progress.animateTo(1f, tween(remaining, easing = LinearEasing))
        // Reached only if the animation finishes. A pause, a reduced-motion change or a new story
        // cancels `animateTo`, so `onNext` is not called.
        actionsNow.value.onNext()
    }

    // Drag down far enough to close.
    val dismissDistance = with(density) { 56.dp.toPx() }
    // Every MealTip uses the first ground. Other stories derive theirs from the id, so a story
    // keeps the same ground each time it is shown.
    val ground = if (tip != null) VelnoTraTheme.colors.story.grounds.first() else storyGround(story.id)
    val gestures = Modifier
        .fillMaxSize()
        .pointerInput(story.id) {
            // This resets at each drag start, so `onClose` fires at most once per drag however far
            // past the distance the finger goes.
            var dismissed = false
            // `pull` is clamped at zero, so an upward drag never goes negative. It returns to zero
            // when the drag ends or is cancelled, which lifts the pause. A drag past 56 dp closes
            // the viewer.
            detectVerticalDragGestures(
                onDragStart = { dismissed = false },
                onDragEnd = { pull = 0f },
                onDragCancel = { pull = 0f },
                onVerticalDrag = { change, amount ->
                    change.consume()
                    pull = (pull + amount).coerceAtLeast(0f)
                    if (!dismissed && pull > dismissDistance) {
                        dismissed = true
                        actionsNow.value.onClose()
                    }
                },
            )
        }
        .pointerInput(story.id) {
            // A tap steps back on the left and forward elsewhere; a held finger pauses
            // the story until it is released and does not step.
            detectTapGestures(
                onLongPress = { },
                onPress = {
                    holding = true
                    tryAwaitRelease()
                    holding = false
                },
                onTap = { point ->
                    if (point.x < size.width * 0.35f) actionsNow.value.onPrevious() else actionsNow.value.onNext()
                },
            )
        }
        .background(ground)

    Box(modifier = gestures) {
        // A MealTip is drawn by its own stage; any other story shows its media.
        if (tip != null) {
            // These are recomputed only when the tip changes. The stage gets either the fixed
            // still or elapsed milliseconds: a fill of 0.5 on a 4000 ms step gives 2000.
            val still = remember(tip) { stillOf(tip) }
            val stepMillis = remember(tip) { tipStepMillis(tip) }
            TipStage(
                step = tip,
                animationProgress = {
                    if (reducedMotion || inPreview) still else progress.value * stepMillis
                },
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(start = 28.dp, top = 78.dp, end = 28.dp, bottom = 168.dp),
            )
        } else {
            StoryMedia(
                story,
                !paused,
                Modifier.fillMaxSize(),
            )
        }

        // Tap zones sit under the chrome: the left steps back, the rest steps forward.
        Row(Modifier.fillMaxSize()) {
            // The 0.35 weight matches the 0.35 split in the tap handler above. Change both
            // together or taps and these zones will disagree.
            TapZone(
                contentDescription = stringResource(R.string.stories_viewer_previous),
                onClick = actions.onPrevious,
                modifier = Modifier.weight(0.35f),
            )
            TapZone(
                contentDescription = stringResource(R.string.stories_viewer_next),
                onClick = actions.onNext,
                modifier = Modifier.weight(0.65f),
            )
        }

        // The header sits on a scrim.
        Column(
            Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Black.copy(alpha = 0.55f), Color.Transparent),
                    ),
                )
                .statusBarsPadding()
                .padding(bottom = 28.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // In inspection mode every bar gets a fixed 0.4 fill.
            LiveProgress(
                count = ui.stories.size,
                current = state.storyIndex,
                progressOf = { if (inPreview) 0.4f else progress.value },
            )

            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 12.dp, end = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Stories from VelnoTra show the logo in place of a family avatar.
                if (story.fromVelnoTra) {
                    VelnoTraLogo(
                        modifier = Modifier.border(
                            width = 2.dp,
                            color = VelnoTraTheme.colors.story.avatarRing,
                            shape = RoundedCornerShape(9.dp),
                        ),
                        size = 34.dp,
                        framed = false,
                    )
                } else {
                    // Your own family uses the accent colour. Others take a colour from the family
                    // key, so one family looks the same across its stories.
                    StoryAvatar(
                        initial = story.familyInitial,
                        color = if (story.isOwnFamily) VelnoTraTheme.colors.accent else storyAvatarColor(ui.key),
                        size = 34.dp,
                        ringed = true,
                    )
                }
                Column {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Your own stories show the "yours" label in place of the family name.
                        Text(
                            text = if (story.isOwnFamily) {
                                stringResource(R.string.stories_yours)
                            } else {
                                story.familyName.resolve()
                            },
                            color = Color.White,
                            style = VelnoTraTheme.typography.captionStrong.copy(shadow = ON_PICTURE),
                        )
                        Text(
                            text = story.postedAgo.resolve(),
                            color = Color.White.copy(alpha = 0.85f),
                            style = VelnoTraTheme.typography.caption.copy(shadow = ON_PICTURE),
                        )
                    }
                    // Who can see this.
                    Text(
                        text = story.audienceLabel.resolve(),
                        color = Color.White.copy(alpha = 0.85f),
                        style = VelnoTraTheme.typography.fine.copy(shadow = ON_PICTURE),
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Black.copy(alpha = 0.6f)),
                    ),
                )
                .navigationBarsPadding()
                .imePadding()
                .padding(start = 14.dp, top = 40.dp, end = 14.dp, bottom = 14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A MealTip shows its line as a tip caption; any other story shows its
            // caption, or else its line.
            if (tip != null) {
                // The caption is not live under reduced motion or in inspection mode. A missing
                // line becomes empty text.
                TipCaption(
                    step = tip,
                    text = story.line?.resolve().orEmpty(),
                    live = !reducedMotion && !inPreview,
                )
            } else {
                (story.caption ?: story.line?.resolve())?.let { caption ->
                    Text(
                        text = caption,
                        modifier = Modifier.padding(horizontal = 4.dp),
                        color = Color.White,
                        style = VelnoTraTheme.typography.body.copy(shadow = ON_PICTURE).ownDirection(),
                    )
                }
            }

            story.recipe?.let { action -> RecipeLine(action, actions.onSave) }

            // The activity pill takes precedence, so a story that allows both shows no reply
            // field.
            if (story.canSeeActivity) {
                // Opens who has seen this story.
                GlassPill(
                    modifier = Modifier.fillMaxWidth().clickable(
                        onClickLabel = stringResource(R.string.stories_viewer_seen_action),
                        role = Role.Button,
                        onClick = actions.onOpenActivity,
                    ),
                ) {
                    VelnoTraIcon(VelnoTraIcons.Eye, contentDescription = null, tint = Color.White, size = 20.dp)
                    Text(
                        text = if (story.seenCount == 0) {
                            stringResource(R.string.stories_viewer_seen_nobody)
                        } else {
                            // The count is passed twice: once to choose the plural form and once
                            // as the format argument. Zero uses its own string above.
                            pluralStringResource(
                                R.plurals.stories_viewer_seen_by,
                                story.seenCount,
                                story.seenCount,
                            )
                        },
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        style = VelnoTraTheme.typography.label,
                    )
                    VelnoTraIcon(VelnoTraIcons.ChevronUp, contentDescription = null, tint = Color.White.copy(alpha = 0.8f), size = 16.dp)
                }
            } else if (story.canReply) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    GlassPill(modifier = Modifier.weight(1f)) {
                        val draft = state.replyDraft
                        // Once a reply has been sent, the prompt offers to send again.
                        val placeholder = stringResource(
                            if (state.replySent) R.string.stories_viewer_reply_again
                            else R.string.stories_viewer_reply,
                        )
                        val replyTo = textResource(R.string.stories_viewer_reply_to, story.familyName.resolve())
                        // Focusing the field sets `controlsShown`, which pauses the story until
                        // focus leaves.
                        ReplyInput(
                            value = draft,
                            placeholder = placeholder,
                            replyToLabel = replyTo,
                            onValueChange = actions.onReplyChange,
                            onSend = actions.onSendReply,
                            onFocusChanged = { controlsShown = it },
                            modifier = Modifier.weight(1f),
                        )
                        // Quick reactions while nothing is typed.
                        if (state.replyDraft.isBlank()) {
                            QuickReaction(StoryReaction.LOVE_EYES, story.myReaction, actions)
                            QuickReaction(StoryReaction.LAUGH, story.myReaction, actions)
                            QuickReaction(StoryReaction.WOW, story.myReaction, actions)
                        }
                    }
                    val liked = story.myReaction == StoryReaction.HEART
                    // When `native` is true the callback sets HEART; when it is false it passes
                    // null, which clears the reaction.
                    HeartButton(
                        liked = liked,
                        onClick = { native -> actions.onReact(if (native) StoryReaction.HEART else null) },
                    )
                }
            }
        }
    }
}
