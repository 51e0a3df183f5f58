/*
 * Shows one story at a time full screen and moves between stories through StoryViewerActions
 * callbacks. StoryViewerScreen closes the viewer on system back, when the session has ended, or
 * when there is no family or story. Otherwise it hands off to StoryPage. StoryPage keeps one
 * Animatable progress per story, which fills the progress bars, drives the MealTip stage and, once
 * it reaches 1, calls onNext. A focused reply field, a draft, a pull-down or a held finger pauses
 * that progress, and with it the video. Below the header, the page shows the caption, an optional
 * recipe save line, and either the seen-by pill or the reply row with its quick reactions and
 * heart.
 */
package com.velnotra.feature.stories.ui

import com.velnotra.designsystem.icon.VelnoTraIconSpec
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Brush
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
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.designsystem.theme.rememberReducedMotion
import com.velnotra.feature.stories.ui.tips.TIP_SCRIPT_MS
import com.velnotra.feature.stories.ui.tips.TipCaption
import com.velnotra.feature.stories.ui.tips.TipStage
import com.velnotra.feature.stories.ui.tips.stillOf
import com.velnotra.feature.stories.ui.tips.tipStepMillis
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import kotlin.math.roundToInt
import kotlin.text.isBlank
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.story.StoryDish
import com.velnotra.feature.stories.media.ShotVideo
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.component.story.StoryRecipeSave
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.semantics.onClick
import com.velnotra.designsystem.component.story.StoryProgress
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.sp

/**
 * Share of the page width that steps back on a tap. The pointer handler and the previous TapZone's
 * weight both use it, so on a 400 px wide page any tap with x below 140 goes back.
 */
private const val BACK_ZONE = 0.35f

/**
 * The story viewer, as a full-screen page. Closes itself once the session has ended or there is
 * no family or story left to show.
 */
@Composable
fun StoryViewerScreen(
  state: StoryViewerUiState,
  modifier: Modifier = Modifier,
  actions: StoryViewerActions = StoryViewerActions(),
) {
  // A system back closes the viewer.
  BackHandler(onBack = actions.onClose)

  // The night fill is drawn even when the page is missing, so the screen stays dark while onClose
  // takes effect.
  val night = VelnoTraTheme.colors.story.night
  Box(
    modifier = modifier.fillMaxSize().background(night),
    contentAlignment = Alignment.TopStart,
  ) {
    // Both values are read once, so the missing check and the StoryPage call below see the same
    // family and story.
    val family = state.family
    val story = state.story

    // An ended session and a missing family or story both close the viewer.
    val missing = state.ended || family == null || story == null
    // Keyed on missing, so onClose runs once when missing turns true, not on every recomposition;
    // while missing stays false the effect does nothing.
    LaunchedEffect(missing) {
      if (missing) actions.onClose()
    }
    if (!missing) {
      // The two !! cannot throw here, because missing is false only when family and story are both
      // non-null.
      StoryPage(state = state, ui = family!!, story = story!!, actions = actions)
    }
  }
}

/**
 * Default display time in milliseconds, used when a story has no usable video length and no tip
 * step.
 */
const val STORY_MILLIS = 5000

/** Text that sits on the picture itself, read against no surface of ours. */
internal val ON_PICTURE =
  Shadow(
    color = Color.Black.copy(alpha = 0.55f),
    offset = Offset(0f, 1f),
    blurRadius = 6f,
  )

/** A translucent grey fill. */
private val GLASS = Color(0xFF5A6064).copy(alpha = 0.72f)

/** The line shown once a family is caught up, counting the stories saved. */
fun caughtUpLine(savedCount: Int): UiText =
  if (savedCount == 0) {
    // The plain caught-up line is used only for exactly zero saved stories.
    uiText(R.string.stories_caught_up)
  } else {
    // Any other count, including a negative one, goes through the plural resource, with savedCount
    // choosing the plural form.
    uiPlural(R.plurals.stories_caught_up_saved, savedCount)
  }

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
    // When reduced motion is on, the advance timer below never starts: the story stays until the
    // user steps, and a tip shows its still.
    val reducedMotion = rememberReducedMotion()
    // In inspection mode the story does not advance and the bars show a fixed partial fill.
    val inPreview = LocalInspectionMode.current
    // Needed to turn the 56 dp dismiss threshold into pixels, the unit the drag amounts arrive in.
    val density = LocalDensity.current
    // Set only by the reply field's focus. It is not keyed on story.id, so a focused field keeps
    // the next story paused as well.
    var controlsShown by remember { mutableStateOf(false) }
    // Fraction from 0 to 1 of the current story's display time. Keying it on story.id starts every
    // new story at 0, even one reached by stepping back.
    val progress = remember(story.id) { Animatable(0f) }

    // Downward drag distance in pixels. It never goes below 0 and drops back to 0 when the drag
    // ends or is cancelled, so releasing a short pull resumes the story.
    var pull by remember { mutableFloatStateOf(0f) }

    // A focused reply, a draft, a pull-down and a held finger all pause the story's advance.
    var holding by remember(story.id) { mutableStateOf(false) }
    // Any one source is enough to pause. A draft made only of spaces still pauses here, because
    // the check is isNotEmpty and not isNotBlank.
    val paused = controlsShown || state.replyDraft.isNotEmpty() || pull > 0f || holding

    // Mark it viewed as soon as it is shown.
    LaunchedEffect(story.id) { actionsNow.value.onSeen(story.id) }

    // A non-null tipStep marks a MealTip story. It decides the ground, the stage, the caption and
    // the timer length below.
    val tip = story.tipStep

    // Advance when the timer runs out.
    LaunchedEffect(story.id, paused, reducedMotion) {
        // Returning early leaves progress at its partial fill, because a key change cancels the
        // earlier animateTo. In reduced motion or inspection mode the story never advances on its
        // own.
        if (paused || reducedMotion || inPreview) return@LaunchedEffect
        // The duration is picked in this order: the video length when there is a video URL and the
        // length is above 0, then the tip step's length, then STORY_MILLIS. For example, videoMs
        // of 12000 with a URL gives 12000, while videoMs of 0 falls through to the tip or to 5000.
        val durationMillis = story.videoMs?.toInt()
            ?.takeIf { story.videoUrl != null && it > 0 }
            ?: tip?.let(::tipStepMillis)
            ?: STORY_MILLIS
        // Only the unfilled share of the duration is left to run, so a pause does not restart the
        // story. A pause at 0.4 of 5000 ms leaves 3000 ms. At a fill of 1 this gives 0, and onNext
        // fires at once.
        val remaining = ((1f - progress.value) * durationMillis).roundToInt()
        // animateTo suspends until the bar is full. If paused, reduced motion or the story changes
        // first, the effect is cancelled here and the onNext below is never reached.
        progress.animateTo(1f, tween(remaining, easing = LinearEasing))
        // Called through actionsNow, so a callback swapped in while the animation ran is the one
        // that receives the advance.
        actionsNow.value.onNext()
    }

    // Drag down far enough to close.
    val dismissDistance = with(density) { 56.dp.toPx() }
    // Every tip uses the first story ground. Any other story takes its ground from storyGround
    // with its id.
    val ground = if (tip != null) VelnoTraTheme.colors.story.grounds.first() else storyGround(story.id)
    // Both pointer handlers restart for each story, which resets their local state. Each tap is
    // split at BACK_ZONE between previous and next. onPress keeps holding true until the finger
    // lifts or the gesture is cancelled. Because onLongPress is supplied, even though it is empty,
    // a long hold ends as a long press and not as a tap, so releasing it does not step.
    val gestures = Modifier
        .fillMaxSize()
        .pointerInput(story.id) {
            // Lets a single drag close the viewer only once, even as pull keeps growing past the
            // threshold. onDragStart clears it for the next drag.
            var dismissed = false
            // Upward movement reduces pull but never takes it below 0. At a density of 2, the 56
            // dp threshold is 112 px, so a pull that reaches 120 px closes the viewer.
            detectVerticalDragGestures(
                onDragStart = { dismissed = false },
                onDragEnd = { pull = 0f },
                onDragCancel = { pull = 0f },
                onVerticalDrag = { change, amount ->
                    change.consume()
                    pull = (pull + amount).coerceAtLeast(0f)
                    if (!dismissed && pull > dismissDistance) {
                        // Set before onClose, so any further drag events in this gesture cannot
                        // call it again.
                        dismissed = true
                        // The value of pull is not reset here. It returns to 0 only through
                        // onDragEnd or onDragCancel.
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
                    if (point.x < size.width * BACK_ZONE) actionsNow.value.onPrevious() else actionsNow.value.onNext()
                },
            )
        }
        .background(ground)

    // Children are drawn in order, each over the one before: media, tap zones, the header scrim,
    // then the bottom controls.
    Box(modifier = gestures) {
        // A MealTip is drawn by its own stage; any other story shows its media.
        if (tip != null) {
            // These are recomputed only when the tip changes. The stage gets either the fixed
            // still or the elapsed time on the script's 6.5 s cycle: a fill of 0.5 on a 4000 ms
            // step gives 2000 ms, about 0.31 of the script.
            val still = remember(tip) { stillOf(tip) }
            // Length of this tip step in milliseconds, the same value the advance timer uses, so
            // the stage and the bar reach their end together.
            val stepMillis = remember(tip) { tipStepMillis(tip) }
            // t is a lambda, so progress.value is read where TipStage calls it and not while
            // StoryPage itself composes.
            TipStage(
                step = tip,
                t = {
                    if (reducedMotion || inPreview) still else progress.value * stepMillis / TIP_SCRIPT_MS
                },
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(start = 28.dp, top = 78.dp, end = 28.dp, bottom = 168.dp),
            )
        } else {
            // Passing !paused makes video playback stop and start together with the advance timer.
            StoryMedia(
                story,
                !paused,
                Modifier.fillMaxSize(),
            )
        }

        // Tap zones sit under the chrome: the left steps back, the rest steps forward.
        Row(Modifier.fillMaxSize()) {
            // This zone has no pointer handling of its own. It gives accessibility services a
            // previous action, and its BACK_ZONE weight matches the tap split in the gestures
            // above.
            TapZone(
                description = stringResource(R.string.stories_viewer_previous),
                onTap = actions.onPrevious,
                modifier = Modifier.weight(BACK_ZONE),
            )
            // The 0.65 weight is the rest of the width after BACK_ZONE, so the two zones together
            // cover the full row.
            TapZone(
                description = stringResource(R.string.stories_viewer_next),
                onTap = actions.onNext,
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
            // The index and count come from the current family. Inspection mode shows a fixed 0.4
            // fill in place of the live value.
            LiveProgress(
                index = state.storyIndex,
                count = ui.stories.size,
                progress = { if (inPreview) 0.4f else progress.value },
            )

            // Header row: avatar or logo, then the name, the posted time and the audience label.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 12.dp, end = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Stories from VelnoTra show the logo in place of a family avatar.
                if (story.fromVelnoTra) {
                    // The logo gets the same 34 dp size as a family avatar, with a ring drawn as a
                    // rounded border.
                    VelnoTraLogo(
                        modifier = Modifier.border(
                            width = 2.dp,
                            color = VelnoTraTheme.colors.story.avatarRing,
                            shape = RoundedCornerShape(9.dp),
                        ),
                        size = 34.dp,
                        shadow = false,
                    )
                } else {
                    // The viewer's own family uses the accent color; any other family takes a
                    // color from storyAvatarColor with the family key.
                    StoryAvatar(
                        initial = story.familyInitial,
                        color = if (story.isOwnFamily) VelnoTraTheme.colors.accent else storyAvatarColor(ui.key),
                        size = 34.dp,
                        edge = true,
                    )
                }
                // Name and posted time sit on one line, with the audience label below them.
                Column {
                    // The name and the posted time are laid out side by side, 6 dp apart.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The viewer's own family is shown with the fixed "yours" string and not
                        // by its name.
                        Text(
                            text = if (story.isOwnFamily) {
                                // Used only when story.isOwnFamily is true.
                                stringResource(R.string.stories_yours)
                            } else {
                                // Any other family is shown by its resolved name.
                                story.familyName.resolve()
                            },
                            color = Color.White,
                            style = VelnoTraTheme.typography.captionStrong.copy(shadow = ON_PICTURE),
                        )
                        // Slightly faded next to the name, with the same shadow for contrast
                        // against the picture.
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

        // imePadding lifts this block above the soft keyboard while the reply field is being typed
        // in.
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
                // A tip with no line gets an empty string, so TipCaption always receives text. Its
                // animation is off in reduced motion and in inspection mode.
                TipCaption(
                    step = tip,
                    line = story.line?.resolve().orEmpty(),
                    animate = !reducedMotion && !inPreview,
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

            // Shown only when the story carries a recipe, and it sits between the caption and the
            // reply or seen row.
            story.recipe?.let { action -> RecipeLine(action, actions.onSave) }

            // Activity comes first: a story whose viewers can be seen never shows the reply row.
            // With neither flag set, nothing follows the recipe line.
            if (story.canSeeActivity) {
                // Opens who has seen this story.
                GlassPill(
                    modifier = Modifier.fillMaxWidth().clickable(
                        onClickLabel = stringResource(R.string.stories_viewer_seen_action),
                        role = Role.Button,
                        onClick = actions.onOpenActivity,
                    ),
                ) {
                    // The icon is decorative; the pill's text and click label carry its meaning.
                    VelnoTraIcon(VelnoTraIcons.Eye, contentDescription = null, tint = Color.White, size = 20.dp)
                    // Zero viewers get a separate string. Any other count goes through the plural
                    // resource.
                    Text(
                        text = if (story.seenCount == 0) {
                            // Used only when seenCount is exactly 0.
                            stringResource(R.string.stories_viewer_seen_nobody)
                        } else {
                            // seenCount is passed twice, once to choose the plural form and once
                            // as the number shown in the text.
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
                    // A faint up chevron at the end of the pill.
                    VelnoTraIcon(VelnoTraIcons.ChevronUp, contentDescription = null, tint = Color.White.copy(alpha = 0.8f), size = 16.dp)
                }
            } else if (story.canReply) {
                // The pill takes all free width, and the heart button keeps its fixed 44 dp at the
                // end.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The field and the quick reactions share one pill.
                    GlassPill(modifier = Modifier.weight(1f)) {
                        // The draft is held in the UI state, so it survives recomposition and
                        // feeds the pause check above.
                        val draft = state.replyDraft
                        // Once a reply has been sent, the prompt offers to send again.
                        val placeholder = stringResource(
                            if (state.replySent) R.string.stories_viewer_reply_again
                            else R.string.stories_viewer_reply,
                        )
                        // Read out by accessibility services as the field's description, naming
                        // the family being replied to.
                        val replyTo = textResource(R.string.stories_viewer_reply_to, story.familyName.resolve())
                        // Focus changes feed controlsShown, so focusing the field pauses the story
                        // and clearing focus lifts that one pause source.
                        ReplyInput(
                            text = draft,
                            placeholder = placeholder,
                            label = replyTo,
                            onValueChange = actions.onReplyChange,
                            onSend = actions.onSendReply,
                            onFocusChange = { controlsShown = it },
                            modifier = Modifier.weight(1f),
                        )
                        // Quick reactions while nothing is typed.
                        if (state.replyDraft.isBlank()) {
                            // The three quick reactions show only while the draft is blank. Each
                            // one is marked selected against the story's single current reaction.
                            QuickReaction(StoryReaction.LOVE_EYES, story.myReaction, actions)
                            // Second quick reaction, selected only when it matches
                            // story.myReaction.
                            QuickReaction(StoryReaction.LAUGH, story.myReaction, actions)
                            // Third quick reaction. Typing any non-blank text hides all three.
                            QuickReaction(StoryReaction.WOW, story.myReaction, actions)
                        }
                    }
                    // The heart counts as liked only when the story's single current reaction is
                    // HEART.
                    val liked = story.myReaction == StoryReaction.HEART
                    // Liking sends HEART and replaces any selected quick reaction. Unliking sends
                    // null, which clears the reaction.
                    HeartButton(
                        liked = liked,
                        onToggle = { native -> actions.onReact(if (native) StoryReaction.HEART else null) },
                    )
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// VIEWER PLEIN ÉCRAN — pages = cercles résolus en vue réelle
// ---------------------------------------------------------------------------

@Composable
internal fun StoryMedia(
    story: StoryUi,
    isActive: Boolean,
    modifier: Modifier,
) {
    // Read once, so the checks in the when below and the branches that use them see the same
    // values.
    val videoUrl = story.videoUrl
    // A photo here is only a poster for a video, or is shown on its own when it is the story's own
    // photo.
    val photoUrl = story.picture.photoUrl
    // Branches are tried in order, so a video always wins over a photo, a logo or a dish.
    when {
        // A video is shown with the story photo, if there is one, as its poster.
        videoUrl != null -> {
            // Une vidéo légère : jouée dans l'espace média.
            // La photo de la story (si donnée) sert de poster, affiché tant
            // que la lecture n'a pas commencé.
            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                // Keyed on the URL, so a different video starts again with its poster showing.
                var livePlaybackFinished by remember(videoUrl) { mutableStateOf(false) }
                // Keyed on the URL, like the flag above.
                var livePlaybackStarted by remember(videoUrl) { mutableStateOf(false) }
                // This only ever sets the flag to true. A later pause does not bring the poster
                // back.
                LaunchedEffect(videoUrl, isActive) { if (isActive) livePlaybackStarted = true }
                // Passed to ShotVideo; once it fires, the poster stays hidden even if playback
                // never began.
                val onLivePlaybackFinished = { livePlaybackFinished = true }
                // Playback follows isActive, so it stops and resumes with the story's pause state.
                // With looping off, a video plays only once.
                ShotVideo(
                    uri = videoUrl,
                    modifier = Modifier.fillMaxSize(),
                    playing = isActive,
                    looping = false,
                    onFinished = onLivePlaybackFinished,
                )
                // Drawn after ShotVideo in the same Box, so the photo sits on top of the video
                // until playback first starts or onFinished sets the flag.
                if (photoUrl != null && !livePlaybackStarted && !livePlaybackFinished) {
                    // Cropped to fill the same area as the video beneath it.
                    AsyncImage(
                        model = photoUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
        // A photo is shown directly only when it is the story's own. Any other photo falls through
        // to the dish or logo branches below.
        photoUrl != null && story.ownPhoto ->
            // Photo de profil.
            AsyncImage(
                model = photoUrl,
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Crop,
            )

        // Reached only when there is no video and no own photo, so a VelnoTra story with its own
        // photo shows that photo instead.
        story.fromVelnoTra && story.picture.dishName == null ->
            // Announcement sans URL d'image et sans plat : on affiche le logo
            // VelnoTra, pas la photo de plat par défaut (qui ne veut rien dire).
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                // The logo is centered on the story's ground.
                VelnoTraLogo(size = 160.dp)
            }

        else ->
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                // VelnoTra stories here always have a dish name, but it is never passed on.
                StoryDish(
                    painter = story.picture.painter(),
                    dishName = if (story.fromVelnoTra) "" else story.picture.dishName.orEmpty(),
                    null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                )
            }
    }
}


/** A recipe line over the photo: a pill with the recipe name, the first meta segment and a save button. */
@Composable
private fun RecipeLine(ui: StoryRecipeUi, onSave: () -> Unit) {
    // Maps the recipe's save state to one of the StoryRecipeSave cases handled below.
    val save = ui.save.toButton()
    // Row order: icon, then the name and meta, then the save button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .clip(RoundedCornerShape(50))
            .background(GLASS)
            .padding(start = 16.dp, end = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative; the row's text names the recipe.
        VelnoTraIcon(
            icon = VelnoTraIcons.book,
            contentDescription = null,
            tint = Color.White,
            size = 16.dp,
        )
        // The meta text is resolved once; the check and the cut below both use it.
        val meta = ui.meta.resolve()
        // One line of text, cut with an ellipsis when it is too long.
        Text(
            text = buildString {
                // The recipe name always comes first.
                append(ui.name)
                // Only the first " ·"-separated segment of the meta line is shown.
                if (meta.isNotBlank()) append(" · ").append(meta.substringBefore(" ·"))
            },
            modifier = Modifier.weight(1f),
            color = Color.White,
            style = VelnoTraTheme.typography.captionStrong,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Only a savable recipe gets the white, clickable button; every
        // other state shows a faint, disabled label.
        val (label, white) = when (save) {
            // The only case that makes the button white and clickable.
            StoryRecipeSave.CanSave -> stringResource(R.string.stories_viewer_save) to true
            // A save in progress shows a faint label and cannot be tapped again.
            StoryRecipeSave.Saving -> stringResource(R.string.stories_viewer_saving) to false
            // Once the recipe is saved, the label says so and the button stays disabled.
            StoryRecipeSave.Saved -> stringResource(R.string.stories_viewer_saved) to false
            // Used when the recipe is already in the user's recipes.
            StoryRecipeSave.InYourRecipes -> stringResource(R.string.stories_viewer_yours) to false
            // Used when the recipe can no longer be saved.
            StoryRecipeSave.Unavailable -> stringResource(R.string.stories_viewer_gone) to false
        }
        // Accessibility label for the save action, naming the recipe.
        val clickLabel = textResource(
            R.string.stories_viewer_save_action,
            ui.name,
        )
        // enabled follows white, so onSave can only fire in the CanSave state.
        Box(
            modifier = Modifier
                .height(30.dp)
                .clip(RoundedCornerShape(50))
                .background(if (white) Color.White else Color.Transparent)
                .clickable(
                    enabled = white,
                    onClickLabel = clickLabel,
                    role = Role.Button,
                    onClick = onSave,
                )
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Black on the white button, faint white on the transparent one.
            Text(
                text = label,
                style = VelnoTraTheme.typography.captionStrong,
                color = if (white) Color.Black else Color.White.copy(alpha = 0.85f),
            )
        }
    }
}


/**
 * A shared rounded, translucent pill for the seen-by row and the reply field. Its padding is
 * tighter on the end side so trailing buttons sit near the edge.
 */
@Composable
private fun GlassPill(
  modifier: Modifier = Modifier,
  content: @Composable RowScope.() -> Unit,
) {
  // The caller's modifier comes first, so a weight or a click set by the caller applies to the
  // whole pill.
  Row(
    modifier = modifier
      .heightIn(min = 44.dp)
      .clip(RoundedCornerShape(50))
      .background(GLASS)
      .padding(start = 18.dp, end = 6.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
    content = content,
  )
}

/**
 * A single-line reply field that sends through the keyboard's Send key or the round send button,
 * and reports its focus to the caller.
 */
@Composable
private fun ReplyInput(
  text: String,
  placeholder: String,
  label: String,
  onValueChange: (String) -> Unit,
  onSend: () -> Unit,
  onFocusChange: (focused: Boolean) -> Unit,
  modifier: Modifier = Modifier,
) {
  // Read out for the send button, whose icon has no description of its own.
  val sendDesc = stringResource(R.string.stories_viewer_send)
  // Focus manager used by send to clear the field's focus.
  val focusManager = LocalFocusManager.current
  // May be null, hence the safe call when hiding.
  val keyboard = LocalSoftwareKeyboardController.current
  // Both send paths run the same steps: send, hide the keyboard, then clear focus. Clearing focus
  // reports false through onFocusChange.
  val send = {
    onSend()
    keyboard?.hide()
    focusManager.clearFocus()
  }
  // Sentence capitalization, with Send as the keyboard action key.
  VelnoTraBasicTextField(
    value = text,
    onValueChange = onValueChange,
    textStyle = VelnoTraTheme.typography.label.copy(color = Color.White),
    cursorBrush = SolidColor(Color.White),
    keyboardOptions = KeyboardOptions(
      capitalization = KeyboardCapitalization.Sentences,
      imeAction = ImeAction.Send,
    ),
    keyboardActions = KeyboardActions(onSend = { send() }),
    modifier = modifier
      .onFocusChanged { onFocusChange(it.isFocused) }
      .semantics { contentDescription = label },
    singleLine = true,
  ) {
    // Decoration: placeholder and inner field on the left, send button on the right.
    Row(verticalAlignment = Alignment.CenterVertically) {
      // The placeholder and the field share this space, with the field drawn on top.
      Box(modifier = Modifier.weight(1f)) {
        // The placeholder disappears as soon as any character, even a space, is typed.
        if (text.isEmpty()) {
          BasicText(
            text = placeholder,
            style = VelnoTraTheme.typography.label.copy(color = Color.White),
          )
        }
        // The inner text field supplied by VelnoTraBasicTextField; it must be called for typing to
        // appear.
        it()
      }
      // Always shown, with no ripple, described for accessibility by sendDesc.
      Box(
        modifier = Modifier
          .semantics { contentDescription = sendDesc }
          .size(32.dp)
          .clip(CircleShape)
          .background(SendColor)
          .clickable(
            indication = null,
            interactionSource = remember { MutableInteractionSource() },
          ) { send() },
        contentAlignment = Alignment.Center,
      ) {
        // Decorative; the description sits on the enclosing box.
        VelnoTraIcon(
          icon = VelnoTraIcons.Send,
          contentDescription = null,
          tint = Color.White,
          size = 16.dp,
        )
      }
    }
  }
}

/**
 * A round glass icon button, grown to the minimum touch size, with its role and description set
 * through semantics and no ripple.
 */
@Composable
private fun LiquidAction(
  icon: VelnoTraIconSpec,
  contentDescription: String,
  tint: Color,
  onClick: () -> Unit,
) {
  // Clip and background come before minimumInteractiveComponentSize, so the glass circle keeps its
  // own size while the touch area grows.
  Box(
    modifier = Modifier
      .clip(CircleShape)
      .background(GLASS)
      .minimumInteractiveComponentSize()
      .semantics { role = Role.Button }
      .semantics { this.contentDescription = contentDescription }
      .clickable(
        indication = null,
        interactionSource = remember { MutableInteractionSource() },
        onClick = onClick,
      ),
    contentAlignment = Alignment.Center,
  ) {
    // The icon is decorative; the box carries the description.
    VelnoTraIcon(
      icon = icon,
      contentDescription = null,
      tint = tint,
      size = 22.dp,
    )
  }
}

/**
 * Fill color of the send button in ReplyInput.
 */
private val SendColor = Color(0xFFFF6A24)

// Decoration of the reply input row: the placeholder while nothing is typed,
// the text field itself, and the send button shown once text has been entered.
@Composable
private fun replyInputContent(
    text: String,
    label: String,
    onSend: () -> Unit,
    sendLabel: String,
    innerTextField: @Composable () -> Unit,
) {
    // Placeholder and inner field on the left; the send button follows only for non-blank text.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The placeholder and the inner field share this space.
        Box(modifier = Modifier.weight(1f)) {
            // The label is shown while the text is empty and hidden once anything is typed.
            if (text.isEmpty()) Text(label, color = Color.White, style = VelnoTraTheme.typography.label)
            // Must be called for the typed text and cursor to appear.
            innerTextField()
        }
        // A text made only of spaces shows no send button.
        if (text.isNotBlank()) {
            // White send button with a button role and the send label for accessibility.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color.White)
                    .clickable(
                        onClickLabel = sendLabel,
                        role = Role.Button,
                        onClick = onSend,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The icon here also carries sendLabel as its description.
                VelnoTraIcon(
                    VelnoTraIcons.send,
                    sendLabel,
                    tint = Color.Black,
                    size = 18.dp,
                )
            }
        }
    }
}

/** A [StoryProgress] bar driven by a live progress value, inset from the top and sides. */
@Composable
private fun LiveProgress(
    index: Int,
    count: Int,
    progress: () -> Float,
) {
    // Calling progress() here means the live value is read while LiveProgress composes, not in its
    // caller.
    StoryProgress(
        current = index,
        count = count,
        progress = progress(),
        modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp),
    )
}

/** An invisible, semantically-tappable full-height touch target. */
@Composable
private fun TapZone(
    description: String,
    onTap: () -> Unit,
    modifier: Modifier,
) {
    // Fills the full height of its row slot and has no visuals.
    Box(
        modifier =
            modifier.fillMaxHeight().semantics {
                // Read as the zone's name.
                contentDescription = description
                // Exposed to accessibility services as a button.
                role = Role.Button
                // Gives accessibility services a click action that runs onTap. Real finger taps
                // are handled by the page's gesture modifier.
                onClick(label = description) {
                    // The callback given for this zone.
                    onTap()
                    // Reports the action as handled.
                    true
                }
            },
    )
}

// region Previews

@VelnoTraScreenPreviews
@Composable
private fun StoryViewerPreview() {
    // The default sample viewer state.
    VelnoTraTheme {
        StoryViewerScreen(state = StorySamples.viewer)
    }
}

/**
 * The own family's story, as its owner sees it.
 */
@VelnoTraScreenPreviews
@Composable
private fun StoryViewerOwnPreview() {
    // The own sample family's story, as its owner sees it.
    VelnoTraTheme {
        // A state holding only the own family, with no other index given.
        StoryViewerScreen(state = StoryViewerUiState(families = listOf(StorySamples.own)))
    }
}

/**
 * The built-in tips, opened on the second one.
 */
@VelnoTraScreenPreviews
@Composable
private fun StoryViewerTipPreview() {
    // The built-in tips with nothing marked watched.
    VelnoTraTheme {
        // familyIndex of 1 is the second tip family in the list.
        StoryViewerScreen(state = StoryViewerUiState(families = storyTipFamilies(watched = emptySet()), familyIndex = 1))
    }
}

/**
 * The end of the stories previews the caught-up case.
 */
@VelnoTraScreenPreviews
@Composable
private fun StoryViewerEndPreview() {
    // The sample state for the end of the stories.
    VelnoTraTheme {
        // Depending on that state, StoryViewerScreen may close itself at once, leaving only the
        // night fill.
        StoryViewerScreen(state = StorySamples.viewerEnd)
    }
}

// endregion


@Composable
private fun QuickReaction(
    reaction: StoryReaction,
    selectedReaction: StoryReaction?,
    actions: StoryViewerActions
) {
    // A reaction is selected when it matches the story's single current reaction.
    val selected = selectedReaction == reaction
    // A bouncy spring grows the selected emoji to 1.25 times its size and returns it to 1 when it
    // is no longer selected.
    val scale by animateFloatAsState(
        targetValue = if (selected) 1.25f else 1f,
        animationSpec = spring(
            dampingRatio = 0.45f,
            stiffness = 400f
        ),
        label = "react"
    )
    // Used both as the click label and as the base of the description.
    val label = reaction.labelText.resolve()
    // A selected reaction is described as sent, naming the reaction.
    val description = if (selected) {
        // For example, the sent form of the label.
        textResource(R.string.stories_viewer_reaction_sent, label)
    } else {
        // An unselected reaction is described by its label alone.
        label
    }
    // A 34 dp round tap target with the click label and the description set below.
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(CircleShape)
            .clickable(
                onClickLabel = label,
                role = Role.Button,
                // Tapping the already selected reaction clears it
                onClick = { actions.onReact(if (selected) null else reaction) }
            )
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center
    ) {
        // The emoji text is scaled through graphicsLayer.
        Text(
            text = reaction.emoji,
            fontSize = 20.sp,
            modifier = Modifier.graphicsLayer {
                // Scaling in the graphics layer leaves the 34 dp layout of the box unchanged.
                scaleX = scale
                // Same factor on both axes.
                scaleY = scale
            }
        )
    }
}

@Composable
private fun HeartButton(liked: Boolean, onToggle: (Boolean) -> Unit) {
    // The heart grows to 1.15 times its size while liked.
    val scale by animateFloatAsState(
        targetValue = if (liked) 1.15f else 1f,
        animationSpec = spring(
            dampingRatio = 0.4f,
            stiffness = 380f
        ),
        label = "heart"
    )
    // The click label names the action: unlike when liked, like otherwise.
    val clickLabel = stringResource(
        if (liked) R.string.stories_viewer_unlike else R.string.stories_viewer_like
    )
    // The description names the current state: liked or not.
    val description = stringResource(
        if (liked) R.string.stories_viewer_liked else R.string.stories_viewer_like
    )
    // A 44 dp round glass button that toggles the heart.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(GLASS)
            .clickable(
                onClickLabel = clickLabel,
                role = Role.Button,
                onClick = { onToggle(!liked) }
            )
            .semantics {
                // Set alongside the click label: state here, action there.
                contentDescription = description
            },
        contentAlignment = Alignment.Center
    ) {
        // Filled and colored while liked, outlined and white otherwise.
        VelnoTraIcon(
            icon = if (liked) VelnoTraIcons.heartFilled else VelnoTraIcons.heart,
            contentDescription = null,
            modifier = Modifier.graphicsLayer {
                // Scaled in the graphics layer, so the 44 dp button keeps its layout size.
                scaleX = scale
                // Same factor on both axes.
                scaleY = scale
            },
            tint = if (liked) Color(0xFFFF4D5E) else Color.White,
            size = 22.dp
        )
    }
}
