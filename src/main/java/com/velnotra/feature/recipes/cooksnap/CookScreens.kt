/*
 * Compose screens for a cook session in which each recipe step is captured as a photo: a floating
 * clip, a camera screen, a progress grid, an arrange pager with a reorder overlay, and
 * welcome-back and leave sheets. Session and step data come from flows on CookSessions and a
 * StepStore, collected with the lifecycle. While those flows hold null, a screen renders nothing
 * or navigates back. A step's photo reference string serves as its identity: it keys the pager
 * pages and the reorder cards. Edits go back through store calls such as addPicked, setPhoto,
 * reorder, remove and addWritten. The one exception is the reorder overlay, which works on its own
 * snapshot list until it closes and reports the new order.
 */
package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.UiText
import java.io.File
import java.time.Instant
import java.time.ZoneId
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.recipes.R
import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import androidx.camera.core.ImageCapture
import androidx.camera.view.LifecycleCameraController
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.ConfirmTone
import com.velnotra.designsystem.component.shell.BottomActionBar
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import androidx.compose.foundation.layout.ColumnScope
import com.velnotra.designsystem.component.button.PrimaryButton
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import kotlin.collections.lastIndex
import kotlin.ranges.coerceIn
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.velnotra.designsystem.component.shell.gutter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInCubic
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.designsystem.token.VelnoTraColors
import kotlin.math.roundToInt
import androidx.compose.runtime.MutableFloatState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.unit.sp
import androidx.compose.ui.semantics.onLongClick
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.model.text.resolve
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.pager.HorizontalPager

private const val ADD_STEP = "add-step"

// ── palette ───────────────────────────────────────────────────────────────
private val ClipInk = Color(0xFF2A2521)
/**
 * Warm accent for the small live dot in the clip and in the progress badge.
 */
private val ClipGlow = Color(0xFFE8A35A)
/**
 * Muted tone for the clip's status line and the empty-photo outline. ClipInk above is the dark
 * pill and badge background, and also the border colour that separates the fanned photos.
 */
private val ClipLabel = Color(0xFFE8C9A0)

// ── shared step photo ─────────────────────────────────────────────────────

private const val SMALL = 0.42f

/**
 * Horizontal inset of the arrange pager's pages. The reorder board reuses it as its side padding,
 * so the board's starting layout lines up with the pager.
 */
private val PAGE_PAD = 24.dp
/**
 * Gap between pager pages and also between strip cards on the board. At progress 0 the board
 * places cards one page width plus this gap apart, which matches the pager's pageSpacing.
 */
private val PAGE_GAP = 12.dp

// "started ... ago" label, measured from the current clock in the system time zone
private fun since(startedAt: Long): UiText =
    cookStartedAgo(Instant.ofEpochMilli(startedAt), Instant.now(), ZoneId.systemDefault())

// one step's photo, or a blank neutral surface when the step has no shot yet.
// storeRef is either a local file path or a remote reference
@Composable
internal fun StepPhoto(storeRef: String, modifier: Modifier = Modifier) {
    // The placeholder branch returns before AsyncImage is composed, so no load is attempted for a
    // step without a shot.
    if (!StepStore.hasPhoto(storeRef)) {
        Box(modifier.background(VelnoTraTheme.colors.surfaceSoft))
        return
    }
    // Local references are wrapped in a File so Coil reads them from disk; any other reference
    // goes to Coil as a string model. The soft background shows through while the image loads.
    AsyncImage(
        model = if (StepStore.isLocal(storeRef)) File(storeRef) else storeRef,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier.background(VelnoTraTheme.colors.surfaceSoft),
    )
}


/**
 * The tag that shows while a cook is running: the latest step photos, a status line
 * with the photo count, and a camera button. Tapping the clip calls [onOpen]; the
 * camera button calls [onCamera]. Nothing is drawn while there is no session.
 */
@Composable
fun CookClip(
    onOpen: () -> Unit,
    onCamera: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collected with the lifecycle, so the clip stops observing while its host is below STARTED. A
    // null session returns before anything is laid out.
    val current by CookSessions.current.collectAsStateWithLifecycle()
    val session = current ?: return
    // The same label is the row's content description and its click label, so a screen reader
    // announces one action for the whole pill.
    val open = stringResource(R.string.cook_clip_open)
    val take = stringResource(R.string.cook_take_photo)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = VelnoTraTheme.spacing.md)
            .padding(bottom = VelnoTraTheme.spacing.sm)
            // Report where the clip sits in the root, for CookTuck.
            .onGloballyPositioned { CookTuck.clipBounds = it.boundsInRoot() }
            .clip(RoundedCornerShape(22.dp))
            .background(ClipInk)
            .clickable(role = Role.Button, onClickLabel = open, onClick = onOpen)
            .semantics { contentDescription = open }
            .padding(start = 12.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The last three step photos, fanned out; before any is taken, an empty outline.
        val steps = session.steps.takeLast(3)
        // fan is the 44dp footprint of one photo, and each extra photo adds 14dp to match the
        // per-photo x offset below. One photo gives 44dp, two give 58dp and three give 72dp.
        val fan = 28 + 16
        Box(Modifier.width((if (steps.isEmpty()) 44 else fan + 14 * (steps.size - 1)).dp).height(44.dp)) {
            if (steps.isEmpty()) {
                // Outline where the first photo will go.
                Box(
                    Modifier
                        .size(42.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .border(2.dp, ClipLabel, RoundedCornerShape(10.dp)),
                )
            }
            // Photos are drawn oldest to newest, so the newest sits on top at the right. Each one
            // steps 14dp right and 2dp up, placing the three at y 4, 2 and 0dp inside the 44dp
            // box; the first ends at 4 + 40 = 44dp. The ClipInk border separates each photo from
            // the one beneath.
            steps.forEachIndexed { i, step ->
                StepPhoto(
                    step.photo,
                    Modifier
                        .offset(x = (14 * i).dp, y = (4 - 2 * i).dp)
                        .size(40.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .border(2.dp, ClipInk, RoundedCornerShape(10.dp)),
                )
            }
        }
        // Takes the width left between the photo fan and the camera button, so a long count is
        // ellipsized rather than pushing the button out.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(ClipGlow))
                Text(
                    stringResource(R.string.cook_clip_now),
                    color = ClipLabel,
                    style = VelnoTraTheme.typography.fine,
                )
            }
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            Text(
                text = pluralStringResource(
                    R.plurals.cook_clip_photos,
                    session.steps.size,
                    session.steps.size,
                ),
                color = Color.White,
                style = VelnoTraTheme.typography.label,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // This button sits inside the clickable row. A tap on it is handled here and does not also
        // open the clip.
        Box(
            Modifier
                .size(46.dp)
                .clip(CircleShape)
                .background(VelnoTraTheme.colors.accent)
                .semantics { contentDescription = take }
                .clickable(role = Role.Button, onClickLabel = take, onClick = onCamera),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(VelnoTraIcons.camera, contentDescription = null, tint = Color.White, size = 22.dp)
        }
    }
}

/**
 * Whether the camera permission is granted.
 */
private fun Context.hasCamera(): Boolean =
    ContextCompat.checkSelfPermission(
        this,
        android.Manifest.permission.CAMERA,
    ) == PackageManager.PERMISSION_GRANTED

// Full-screen camera for shooting a recipe's steps one by one: the permission prompt,
// the preview or placeholder, the step strip and the shoot and pick controls.
@Composable
fun CookCameraScreen(
    onDone: () -> Unit,
    onClose: () -> Unit,
    store: StepStore = CookSessions,
) {
    val context = LocalContext.current
    val steps by store.steps.collectAsStateWithLifecycle()
    // Seeded from the current grant, so returning with permission already given skips the prompt.
    // The launcher callback keeps it in step with the user's answer.
    var permitted by remember { mutableStateOf(context.hasCamera()) }
    val askPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        permitted = it
    }
    // Ask for the camera once on entry if it isn't granted yet.
    LaunchedEffect(Unit) {
        if (!permitted) askPermission.launch(Manifest.permission.CAMERA)
    }

    // Up to 20 photos at once from the system picker.
    val gallery = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(20),
    ) { uris -> if (uris.isNotEmpty()) store.addPicked(context, uris) }
    // Image-only request for the multi picker. A cancelled pick delivers an empty list, which the
    // callback above ignores, so the store is not called.
    val pickImages = {
        gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    // store.steps can be null; here a null list counts as no steps, so the counter starts at step
    // 1.
    val taken = steps.orEmpty()
    // The camera controller exists only once permission is granted. When permitted turns true on a
    // later recomposition, rememberShooter enters composition and binds then. Until then the
    // placeholder shows and the shutter stays disabled.
    val shooter = if (permitted) rememberShooter(store) else null

    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
        // The viewfinder is the screen, not a window in it.
        if (shooter != null) {
            // The factory runs once to create the view, so the controller is attached at creation.
            // The shooter is remembered for the screen's lifetime, so that same controller stays
            // attached.
            AndroidView(
                factory = { ctx ->
                    PreviewView(ctx).apply {
                        scaleType = PreviewView.ScaleType.FILL_CENTER
                        controller = shooter.controller
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            Column(
                Modifier.align(Alignment.Center).padding(VelnoTraTheme.spacing.xl),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.camera,
                    contentDescription = null,
                    tint = Color.White,
                    size = 40.dp,
                )
                Text(
                    stringResource(R.string.cook_camera_none_title),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = VelnoTraTheme.typography.cardTitle,
                )
                Text(
                    stringResource(R.string.cook_camera_none_body),
                    color = Color.White.copy(alpha = 0.8f),
                    textAlign = TextAlign.Center,
                    style = VelnoTraTheme.typography.caption,
                )
                // Lets the user ask again after denying the prompt shown on entry.
                VelnoTraButton(
                    text = stringResource(R.string.cook_camera_allow),
                    onClick = { askPermission.launch(Manifest.permission.CAMERA) },
                    modifier = Modifier.fillMaxWidth(),
                    leadingIcon = VelnoTraIcons.camera,
                )
            }
        }

        // All controls sit inside the safe-drawing insets, while the preview behind them fills the
        // whole screen.
        Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
            Row(
                Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RoundIconButton(
                    icon = VelnoTraIcons.close,
                    contentDescription = stringResource(R.string.cook_camera_close),
                    onClick = onClose,
                )
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    // The step you are about to shoot, whether or not any exist yet.
                    Text(
                        stringResource(R.string.cook_camera_step, taken.size + 1),
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(Color.Black.copy(alpha = 0.45f))
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        color = Color.White,
                        style = VelnoTraTheme.typography.label,
                    )
                }
                VelnoTraButton(
                    text = stringResource(R.string.cook_camera_done),
                    onClick = onDone,
                    // Done needs at least one step.
                    enabled = taken.isNotEmpty(),
                    style = ButtonStyle.Secondary,
                    size = ButtonSize.Medium,
                )
            }

            Text(
                stringResource(R.string.cook_camera_hint),
                modifier = Modifier
                    .padding(horizontal = VelnoTraTheme.spacing.md)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.Black.copy(alpha = 0.5f))
                    .padding(14.dp),
                color = Color.White,
                style = VelnoTraTheme.typography.body,
            )

            Spacer(Modifier.weight(1f))

            // failed and taking are read straight from the shooter. With no shooter, as when
            // permission is missing, neither the error nor the busy state can show.
            if (shooter?.failed == true) {
                Text(
                    stringResource(R.string.cook_camera_failed),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.Black.copy(alpha = 0.6f))
                        .padding(12.dp),
                    color = Color.White,
                    style = VelnoTraTheme.typography.captionStrong,
                )
            }

            // The strip is composed only once a step exists, and its scroll state is created with
            // it.
            if (taken.isNotEmpty()) {
                val strip = rememberLazyListState()
                // Keyed on the count, so each new photo, whether taken or picked, scrolls the
                // strip to the newest thumbnail.
                LaunchedEffect(taken.size) {
                    strip.animateScrollToItem(taken.lastIndex)
                }
                LazyRow(
                    state = strip,
                    contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.md),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    itemsIndexed(taken) { _, step ->
                        StepPhoto(step.photo, Modifier.size(56.dp).clip(RoundedCornerShape(12.dp)))
                    }
                }
            }

            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = VelnoTraTheme.spacing.xl, vertical = VelnoTraTheme.spacing.lg),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RoundIconButton(
                    icon = VelnoTraIcons.image,
                    contentDescription = stringResource(R.string.cook_camera_pick),
                    onClick = pickImages,
                    style = RoundButtonStyle.Soft,
                )
                // Names the step the next shot will become; with two steps taken it reads as step
                // 3.
                val shootLabel = stringResource(R.string.cook_camera_shoot, taken.size + 1)
                // While a capture is in flight the shutter dims and its click is disabled, so it
                // cannot be pressed again until taking clears.
                val busy = shooter?.taking == true
                Box(
                    modifier = Modifier
                        .size(82.dp)
                        .clip(CircleShape)
                        .border(5.dp, Color.White, CircleShape)
                        .padding(9.dp)
                        .clip(CircleShape)
                        .background(if (busy) Color.White.copy(alpha = 0.4f) else Color.White)
                        .semantics { contentDescription = shootLabel }
                        .clickable(
                            enabled = shooter != null && !busy,
                            onClickLabel = shootLabel,
                            role = Role.Button,
                        ) { shooter?.shoot(context) },
                )
                // The balance that keeps the shutter dead centre.
                Spacer(Modifier.size(VelnoTraTheme.sizes.control))
            }
        }
    }
}

private fun cameraFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setCameraFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Creates a camera controller for image capture and keeps it bound to the current lifecycle owner.
 */
@Composable
private fun rememberShooter(store: StepStore): Shooter {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered without keys: there is one controller for as long as this composable stays in
    // composition, reused across recompositions.
    val shooter = remember {
        Shooter(LifecycleCameraController(context).apply {
            // Image capture only, tuned for the lowest shutter latency.
            setEnabledUseCases(LifecycleCameraController.IMAGE_CAPTURE)
            imageCaptureMode = ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY
        }, store)
    }
    // Keyed on the lifecycle owner, so a new owner unbinds the old one and binds again.
    DisposableEffect(lifecycleOwner) {
        // Binding ties the camera's opening and closing to the owner's lifecycle.
        shooter.controller.bindToLifecycle(lifecycleOwner)
        // The effect must end by returning a DisposableEffectResult. ShooterDisposer(shooter) is
        // that result, and its dispose runs when the owner changes or the screen leaves
        // composition.
        ShooterDisposer(shooter)
    }
    return shooter
}

/**
 * Overview of a running session: elapsed time, a grid of step photos, and actions to shoot, finish
 * or discard. The screen leaves as soon as no session is left.
 */
@Composable
fun CookProgressScreen(
    onCamera: () -> Unit,
    onDone: () -> Unit,
    onBack: () -> Unit,
) {
    // Held as State rather than delegated, so the value is read once into session for this
    // composition.
    val sessionState = CookSessions.current.collectAsStateWithLifecycle()
    val discardState = remember { mutableStateOf(false) }
    val session = sessionState.value

    // Keyed on whether the session is null, so onBack runs once each time the session becomes
    // null, not on every recomposition while it stays null.
    LaunchedEffect(session == null) {
        if (session == null) {
            onBack()
        }
    }

    // Nothing is drawn while that navigation is pending.
    if (session == null) {
        return
    }

    // The discard sheet lives in the scaffold's overlay slot and reads its flag through
    // discardVisible. Confirming hides the sheet before calling CookSessions.discard(). If that
    // leaves current null, the effect above sends the screen back.
    VelnoTraScaffold(
        bottomBar = {
            BottomActionBar(filled = true) {
                // This call resolves to the private ColumnScope overload further down, which takes
                // the session and the callbacks. The outer call is the design system's bar.
                BottomActionBar(session, onCamera, onDone, discardState)
            }
        },
        overlay = {
            ConfirmSheet(
                visible = discardVisible(discardState),
                title = stringResource(R.string.cook_discard_title),
                body = stringResource(R.string.cook_discard_body),
                confirmLabel = stringResource(R.string.cook_discard_confirm),
                onConfirm = {
                    setDiscardVisible(discardState, false)
                    CookSessions.discard()
                },
                onDismiss = { setDiscardVisible(discardState, false) },
                tone = ConfirmTone.Danger,
            )
        },
    ) { padding ->
        ScreenColumn(padding) {
            // The items read the session captured above, so they are rebuilt whenever the
            // collected session changes.
            cookProgressItems(session, onBack, onCamera)
        }
    }
}

private fun discardVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setDiscardVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }

// Bottom action bar content of the cook progress screen: the photo and done
// buttons in a row, and the discard text beneath them, which opens the discard dialog.
@Composable
private fun ColumnScope.BottomActionBar(
    session: CookSession,
    onPhoto: () -> Unit,
    onDone: () -> Unit,
    showDiscardDialog: MutableState<Boolean>,
) {
    // Both buttons take equal weight. Done is disabled until at least one step exists, as on the
    // camera screen.
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        VelnoTraButton(
            text = stringResource(R.string.cook_progress_photo),
            onClick = onPhoto,
            style = ButtonStyle.Soft,
            size = ButtonSize.Large,
            modifier = Modifier.weight(1f),
        )
        PrimaryButton(
            text = stringResource(R.string.cook_progress_done),
            onClick = onDone,
            enabled = session.steps.isNotEmpty(),
            modifier = Modifier.weight(1f),
        )
    }
    // Tapping only sets the flag; the sheet in the screen's overlay reads it. The lambda is
    // remembered without keys, which works because the caller passes the same remembered state on
    // every composition.
    val discard = stringResource(R.string.cook_progress_discard)
    Text(
        text = discard,
        color = VelnoTraTheme.colors.danger,
        textAlign = TextAlign.Center,
        style = VelnoTraTheme.typography.label,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(
                role = Role.Button,
                onClick = remember { { showDiscardDialog.value = true } },
            )
            .padding(10.dp),
    )
}

/**
 * Pager over the session's steps plus a trailing add page, with editing, dictation, removal and a
 * long-press reorder overlay. This function owns the shared state and launchers and hands them to
 * CookArrangeScreenContent.
 */
@Composable
internal fun CookArrangeScreen(
    startIndex: Int,
    active: Boolean,
    onBack: () -> Unit,
    onMakeRecipe: () -> Unit,
    onSay: (index: Int) -> Unit,
    onStopSay: () -> Unit,
    onCamera: () -> Unit,
    listeningTo: Int?,
    hearing: String,
    state: StepComposerState = StepComposerState(),
    store: StepStore = CookSessions,
) {
    // The flow's value is nullable; null is treated as having no session, not as an empty list.
    val steps by store.steps.collectAsStateWithLifecycle()
    // Leave the screen when the store has no steps; render nothing meanwhile.
    LaunchedEffect(steps == null) { if (steps == null) onBack() }
    // Returns before any pager or launcher is created, since the effect above has already asked to
    // leave.
    val stepList = steps ?: return
    val context = LocalContext.current
    // Keep the start page within the pager's range.
    val startPage = startIndex.coerceIn(0, stepList.size)
    // One extra page after the steps.
    val pager = rememberPagerState(initialPage = startPage, pageCount = { stepList.size + 1 })

    // Multi-photo picker for the add page. As on the camera screen, an empty result is ignored.
    val pickMultipleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(20)
    ) { uris -> if (uris.isNotEmpty()) store.addPicked(context, uris) }

    val pickedUri = remember { mutableStateOf<Uri?>(null) }
    // The step whose photo the one-photo picker is replacing, if any.
    val pending = remember { mutableStateOf<Int?>(null) }
    // Single-photo picker for a step without a photo. The callback finds the target step through
    // pending, which launchPickerForStep sets before launching.
    val pickSingleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> onPhotoPicked(store, context, pending, uri) }

    // When steps are added, scroll to the first new one; track the last-seen count.
    val seen = rememberSaveable { mutableIntStateOf(stepList.size) }
    // With 3 steps seen, picking 2 photos makes 5, so the pager animates to page 3, the first new
    // step, and seen becomes 5. A removal only lowers seen and causes no scroll. rememberSaveable
    // keeps the count across recreation, so steps added in the meantime still trigger the scroll.
    LaunchedEffect(stepList.size) {
        if (stepList.size > seen.intValue) pager.animateScrollToPage(seen.intValue)
        seen.intValue = stepList.size
    }

    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // Passed to the content as photoOpen. Raising it shows the reorder overlay and hides the
    // pager.
    val listeningFlag = remember { mutableStateOf(false) }
    // Card bounds reported by the step pages. The overlay does not open until this is no longer
    // Rect.Zero.
    val bounds = remember { mutableStateOf(Rect.Zero) }
    val feedback = LocalHapticFeedback.current
    // Stop: clear focus, stop listening, give haptic feedback and raise the flag.
    val onStopPressed = {
        focusManager.clearFocus()
        onStopSay()
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        listeningFlag.value = true
    }

    // On page change: clear focus, and stop listening when it was for another page.
    val currentPage = pager.currentPage
    // Keyed on the settled current page. Dictation for another step stops when the user swipes
    // away, while listening for the page now shown continues.
    LaunchedEffect(currentPage) {
        focusManager.clearFocus()
        if (listeningTo != null && listeningTo != pager.currentPage) onStopSay()
    }

    // While a step's editor is open, system back closes the editor instead of leaving the screen.
    BackHandler(enabled = state.step != null, onBack = state.onClose)
    // True on the last step and on the add page after it. With no steps lastIndex is -1, so it is
    // always true. It reaches the header as fastStart, where it turns Next into Create.
    val isLast = pager.currentPage >= stepList.lastIndex
    // Arguments go to the content by position. active becomes isReady, the header's overview flag;
    // isLast becomes isSending; onMakeRecipe becomes onClose, the header's create action;
    // listeningFlag becomes photoOpen. onCamera becomes onEdit; onStopPressed becomes onRetake,
    // the long-press arrange action; pending becomes stepState; listeningTo becomes currentPage;
    // hearing becomes focalPoint. The last lambda toggles dictation for a step.
    VelnoTraScaffold(
        bottomBar = { StepContent(listeningTo, onStopSay, store, pending) },
    ) { paddingValues: PaddingValues ->
        CookArrangeScreenContent(state, stepList, pager, onBack, active, isLast, onMakeRecipe, scope, listeningFlag, store, focusManager, onCamera, pickMultipleLauncher, onStopPressed, pickSingleLauncher, pending, bounds, pickedUri, listeningTo, hearing, { i -> if (listeningTo == i) onStopSay() else onSay(i) }, paddingValues)
    }
}


// Header of the arrange screen: back button, done/next action, title and step label.
@Composable
private fun AnimatedVisibilityScope.cookArrangeBody(
    pagerState: androidx.compose.foundation.pager.PagerState,
    steps: List<CookStep>,
    isOverview: Boolean,
    fastStart: Boolean,
    onBack: () -> Unit,
    onCreate: () -> Unit,
    scope: CoroutineScope,
    moving: androidx.compose.runtime.MutableState<Boolean>,
) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top) {
        Row(
            modifier = Modifier
                .gutter()
                .padding(top = VelnoTraTheme.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RoundIconButton(
                icon = VelnoTraIcons.ChevronLeft,
                contentDescription = stringResource(R.string.cook_back),
                onClick = onBack,
            )
            Spacer(Modifier.weight(1f))
            // isOverview shows a Done that leaves the screen. Both actions are hidden while the
            // reorder overlay is open, leaving only the back button.
            if (!moving.value && isOverview) {
                VelnoTraButton(
                    text = stringResource(R.string.cook_arrange_done),
                    onClick = onBack,
                    size = ButtonSize.Medium,
                    leadingIcon = VelnoTraIcons.Check,
                )
            } else if (!moving.value) {
                val label = stringResource(if (fastStart) R.string.cook_create else R.string.cook_next)
                // Creates on the last step, otherwise advances the pager.
                val onNext: () -> Unit = remember(fastStart, onCreate, scope, pagerState) {
                    {
                        // On the last step or the add page, fastStart is true and onCreate runs.
                        // On page 0 of three steps, the pager instead animates to page 1, showing
                        // step 2.
                        if (fastStart) {
                            onCreate()
                        } else {
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                        }
                    }
                }
                // Disabled with no steps, so Create cannot run on an empty session.
                VelnoTraButton(
                    text = label,
                    onClick = onNext,
                    size = ButtonSize.Medium,
                    trailingIcon = if (fastStart) null else VelnoTraIcons.ArrowRight,
                    enabled = steps.isNotEmpty(),
                )
            }
        }

        Text(
            modifier = Modifier
                .gutter()
                .padding(top = VelnoTraTheme.spacing.sm, bottom = VelnoTraTheme.spacing.md),
            text = stringResource(R.string.cook_arrange_title),
            style = VelnoTraTheme.typography.recipeTitle,
            color = VelnoTraTheme.colors.textPrimary,
        )
        // The move title wins while the overlay is open. Otherwise a step page shows its position,
        // so page 1 of 4 steps reads as step 2 of 4, and the add page shows the add label.
        val eyebrowText = when {
            moving.value -> stringResource(R.string.cook_arrange_move_title)
            pagerState.currentPage < steps.size -> stringResource(
                R.string.cook_step_of,
                pagerState.currentPage + 1,
                steps.size,
            )
            else -> stringResource(R.string.cook_add_label)
        }
        Text(
            modifier = Modifier
                .padding(horizontal = PAGE_PAD)
                .padding(bottom = 10.dp),
            text = eyebrowText,
            style = VelnoTraTheme.typography.label,
            color = if (moving.value) VelnoTraTheme.colors.accentText else VelnoTraTheme.colors.textSecondary,
        )
    }
}

// Hides the layer while moving or while a card is lifted.
private fun cookArrangeAlpha(
    lifted: Int?,
    moving: MutableState<Boolean>,
    graphicsLayer: GraphicsLayerScope,
) {
    // Alpha 0 instead of removing the pager keeps it laid out and its pages composed. Their card
    // bounds stay measured while the overlay or the open card's photo draws in their place.
    val gone = moving.value || lifted != null
    graphicsLayer.alpha = if (gone) 0f else 1f
}

// Page content of the cook-arrange pager: the page after the last step adds a new step,
// every other page shows one step.
// Members it uses that are declared elsewhere in the file:
//   @Composable private fun AddStepPage(step: Int, onProgressPhotoClick: () -> Unit, onCameraPickClick: () -> Unit, onWriteClick: () -> Unit)
//   @Composable private fun StepPage(...)
@Composable
private fun PagerScope.CookArrangePage(
    page: Int,
    steps: List<CookStep>,
    state: StepComposerState,
    store: StepStore,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    stepLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    pendingStepIndex: MutableState<Int?>,
    stepBounds: MutableState<Rect>,
    selectedIndex: MutableIntState,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    focus: FocusManager,
) {
    // The add page sits at index steps.size, one past the last step, and shows the number the new
    // step would get. Writing a step captures steps.size before the store call, which is the index
    // a step appended at the end takes. It then opens the editor on that step with false as the
    // second argument.
    if (page == steps.size) {
        AddStepPage(
            step = page + 1,
            onProgressPhotoClick = {
                focus.clearFocus()
                onDismiss()
            },
            onCameraPickClick = {
                launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            },
            onWriteClick = {
                val index = steps.size
                store.addWritten()
                state.onOpen(index, false)
            },
        )
    } else {
        // onRemove only records the page in selectedIndex; the content turns that into the confirm
        // sheet. onArrange receives onSave, which in this screen raises the reorder overlay.
        // onBounds keeps the latest card rect for the overlay's starting geometry.
        StepPage(
            index = page,
            stepCount = steps.size,
            step = steps[page],
            onEditText = { state.onOpen(page, false) },
            onRemove = {
                focus.clearFocus()
                selectedIndex.intValue = page
            },
            onArrange = onSave,
            onBounds = { frame -> stepBounds.value = frame },
            onAddPhoto = { pendingStepIndex.launchPickerForStep(page, stepLauncher) },
        )
    }
}

// Remembers which step the picked image belongs to, then opens the image picker.
private fun MutableState<Int?>.launchPickerForStep(
    index: Int,
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {
    // The index must be stored before launching. The picker result arrives later in onPhotoPicked
    // and is matched to its step only through this state.
    value = index
    launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

private fun CoroutineScope.reorderSteps(
    store: StepStore,
    pagerState: PagerState,
    page: Int,
    steps: List<String>,
) {
    // The store receives the new order first. The pager then animates to the page index the
    // overlay reported.
    store.reorder(steps)
    launch { pagerState.animateScrollToPage(page) }
}

private fun ((Int) -> Unit).invokeIndexCallback(index: Int) = invoke(index)

/**
 * Full-screen reorder overlay. It animates the pager card into a strip of small cards, lets cards
 * be moved by a long-press drag, and on close reports the new order and the step to resume from.
 */
@Composable
private fun StepsInOrder(
    steps: List<CookStep>,
    initialIndex: Int,
    sourceRect: Rect,
    onPositionChange: (List<String>, Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // Photo references serve as step identities. The list is a snapshot taken on open, so store
    // changes made while the overlay is up do not reach it.
    val order = remember { steps.map { it.photo }.toMutableStateList() }
    val label = remember { steps.associate { it.photo to it.text } }
    // Step to resume from. It starts at the pager's page and anchors the board's progress-0
    // layout.
    val index = remember { mutableIntStateOf(initialIndex) }
    // Runs from 0 to 1 on open and back to 0 on close. The board interpolates every card between
    // the pager layout and the strip with it.
    val progress = remember { Animatable(0f) }
    // Shared with the board as its isReordering flag. It is set while a card is held and once
    // closing starts, and close does nothing while it is set.
    val playing = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<String?>(null) }
    val dragging = remember { mutableStateOf<String?>(null) }
    // Raised by the board once a step has been dropped in a new place.
    val moved = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current

    // A spring with damping ratio 0.82 and stiffness 400 gives a short, slightly bouncy open.
    LaunchedEffect(Unit) { progress.animateTo(1f, spring(0.82f, 400f)) }

    // Remembered so the back handler and the Done button share one callback. The state objects it
    // also captures are themselves remembered.
    val close = remember(onPositionChange, scope, progress, onDismiss) {
        {
            stepsInOrderClick(order, onPositionChange, scope, playing, selected, dragging, index, progress, onDismiss)
        }
    }
    // System back closes the overlay the same way Done does, including reporting the order.
    BackHandler(onBack = close)

    // The tilt swings from -1.5 to 1.5 over 140ms and back, without end.
    val wiggle = rememberInfiniteTransition(label = "wiggle")
    val wiggleAngle = wiggle.animateFloat(
        initialValue = -1.5f, targetValue = 1.5f,
        animationSpec = infiniteRepeatable(tween(140, easing = LinearEasing), RepeatMode.Reverse), label = "tilt"
    )

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Arguments map by position: selected becomes draggingName, playing becomes isReordering,
        // the wiggle angle becomes pagerDrag and index becomes currentStep.
        StepsInOrderBoard(
            sourceRect, order, haptics, progress, close, initialIndex, selected, playing, wiggleAngle, scope, index, moved, colors
        )
    }
}

private fun stepsInOrderIntValue(intState: MutableIntState): Int = intState.intValue

private fun stepsInOrderFlagValue(flag: MutableState<Boolean>): Boolean = flag.value

private fun setStepsInOrderFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun stepsInOrderTextValue(text: MutableState<String?>): String? = text.value

private fun stepsInOrderSelectedValue(selected: MutableState<String?>): String? = selected.value

// Closes the overlay once: reports the current order and the step to resume from, then animates out.
private fun stepsInOrderClick(
    order: SnapshotStateList<String>,
    onPositionChange: (List<String>, Int) -> Unit,
    scope: CoroutineScope,
    playing: MutableState<Boolean>,
    selected: MutableState<String?>,
    dragging: MutableState<String?>,
    index: MutableIntState,
    progress: Animatable<Float, AnimationVector1D>,
    onDismiss: () -> Unit,
) {
    // playing doubles as a one-shot guard, so a second Done or back press during the exit
    // animation is ignored.
    if (!stepsInOrderFlagValue(playing)) {
        setStepsInOrderFlag(playing, true)
        selected.value = null
        // With order [a, b, c] and c held, start is 2. With nothing held and index 5, the index is
        // clamped to 2. A held key missing from order also falls back to the clamped index.
        val start = stepsInOrderSelectedValue(dragging)?.let { key ->
            order.indexOf(key).takeIf { it >= 0 } ?: stepsInOrderIntValue(index).coerceIn(0, order.lastIndex)
        } ?: stepsInOrderIntValue(index).coerceIn(0, order.lastIndex)
        // index is updated before reporting, so while animating out the board's progress-0
        // positions are centred on the reported step.
        index.intValue = start
        // toList copies the snapshot list, so later edits to the board's list do not change what
        // the caller received.
        onPositionChange(order.toList(), start)
        scope.launch {
            // The exit uses a 320ms ease-in tween. onDismiss runs only after it finishes, so the
            // board stays composed for the whole animation.
            progress.animateTo(0f, tween(320, easing = EaseInCubic))
            onDismiss()
        }
    }
}


/**
 * Used for both card width and card height. Strip cards are 42% of the pager card in each
 * direction, so they keep its proportions.
 */
private const val STEPS_IN_ORDER_GRID_CARD_WIDTH_FRACTION = 0.42f

/**
 * Content of the steps-in-order board. [lift] runs from 0, the full-width pager card,
 * to 1, the compact horizontal strip of reorderable step cards.
 */
@Composable
private fun BoxWithConstraintsScope.StepsInOrderBoard(
    rect: Rect,
    steps: SnapshotStateList<String>,
    haptic: HapticFeedback,
    lift: Animatable<Float, AnimationVector1D>,
    onDone: () -> Unit,
    initialIndex: Int,
    draggingName: MutableState<String?>,
    isReordering: MutableState<Boolean>,
    pagerDrag: State<Float>,
    scope: CoroutineScope,
    currentStep: MutableIntState,
    reordered: MutableState<Boolean>,
    colors: VelnoTraColors,
) {
    val density = LocalDensity.current
    // Pixel bounds of the board; all geometry below is in pixels relative to it.
    val maxWWithoutInsets = constraints.maxWidth.toFloat()
    val maxHWithoutInsets = constraints.maxHeight.toFloat()
    val toPx = remember(density) { { dp: Dp -> with(density) { dp.toPx() } } }
    val pad = toPx(PAGE_PAD)
    val gap = toPx(PAGE_GAP)
    val sidePads = 2 * pad
    val innerW = maxWWithoutInsets - sidePads
    // Only the rect's top and height are used. Its left edge is ignored, because x positions come
    // from pad and the pager index.
    val photoH = rect.bottom - rect.top
    val cardW = innerW * STEPS_IN_ORDER_GRID_CARD_WIDTH_FRACTION
    val cardH = STEPS_IN_ORDER_GRID_CARD_WIDTH_FRACTION * photoH
    // Height reserved for the Done button. The same 56dp figure places the button at the end of
    // this function.
    val barHpx = toPx(56.dp)
    val barGapPx = toPx(VelnoTraTheme.spacing.md)

    // Centres the strip between the photo top and the done button.
    val gridTop = rect.top + (maxHWithoutInsets - barHpx - barGapPx - rect.top - cardH) / 2f
    // On a board 1080px wide at density 2.75, pad is 66px, gap 33px, innerW 948px, cardW about
    // 398px and pitch about 431px.
    val pitch = cardW + gap
    // Content width is n pitches, minus the trailing gap, plus both pads. With 5 cards in the
    // example that is about 2255px, so maxScroll is about 1175px. When all cards fit, the result
    // is 0 and the strip cannot scroll.
    val maxScroll = (steps.size * pitch - gap + sidePads - maxWWithoutInsets)
        .coerceAtLeast(0f)

    // The initial scroll centres the initial card. In the example, index 2 gives 862 − 341 + 66 ≈
    // 587px, which puts that card's left edge at 341px, exactly (1080 − 398) / 2. The value is
    // remembered without keys, so later size changes do not re-centre it.
    val stepsScroll =
        remember {
            mutableFloatStateOf(
                (initialIndex * pitch - (maxWWithoutInsets - cardW) / 2f + pad)
                    .coerceIn(0f, maxScroll),
            )
        }
    // Content x of the card being dragged.
    val transientX = remember { mutableFloatStateOf(0f) }
    // Converts the drop point to a slot. With the example pitch, transientX 900 gives (900 − 66) /
    // 431 ≈ 1.93, which rounds to slot 2. A card held at slot 0 is then removed and inserted
    // there, and the haptic ticks. Dropping a card back on its own slot changes nothing.
    val onDragEnd: () -> Unit = {
        val name = draggingName.value
        if (name != null) {
            val from = steps.indexOf(name)
            val target = ((transientX.floatValue - pad) / pitch).roundToInt()
                .coerceIn(0, steps.lastIndex)
            if (from >= 0 && from != target) {
                steps.removeAt(from)
                steps.add(target, name)
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        }
    }
    // Read in composition, so the autoscroll effect restarts for each new drag.
    val dragging = draggingName.value
    // Scrolls the strip while a dragged card is pushed into the side padding.
    LaunchedEffect(dragging) {
        if (dragging == null) return@LaunchedEffect
        val edge = toPx(PAGE_PAD)
        // Runs once per frame while a card is held. The loop checks the state, not the captured
        // key, so it ends as soon as the drag is released.
        while (draggingName.value != null) {
            withFrameNanos { }
            // left is the card's screen x: its content x minus the scroll.
            val left = transientX.floatValue - stepsScroll.floatValue
            // The push equals how far the card overshoots the edge zone, so scrolling speeds up
            // the further the card is pushed. For example, left 40 with a 66px edge pushes 26px
            // left each frame.
            val push = when {
                left < edge -> left - edge
                left + cardW > maxWWithoutInsets - edge -> left + cardW - maxWWithoutInsets + edge
                else -> 0f
            }
            val next = (stepsScroll.floatValue + push).coerceIn(0f, maxScroll)
            // transientX moves by exactly the amount the scroll actually changed, which keeps the
            // held card fixed on screen under the finger. At 0 or maxScroll that change is zero,
            // so the card stops drifting.
            transientX.floatValue += next - stepsScroll.floatValue
            stepsScroll.floatValue = next
        }
    }
    val progress = lift.value

    // Full-size layer behind the cards for swiping the strip; dragging right lowers the scroll. It
    // is disabled while a card is held or the board is closing.
    Box(
        Modifier
            .fillMaxSize()
            .draggable(
                rememberDraggableState { delta ->
                    stepsScroll.floatValue =
                        (stepsScroll.floatValue - delta).coerceIn(0f, maxScroll)
                },
                Orientation.Horizontal,
                enabled = !isReordering.value,
            )
    )
    // steps is a snapshot list, so reordering it recomposes this loop. key(name) keeps each card's
    // remembered animation state attached to its step as the step moves.
    for (name in steps) {
        key(name) {
            val index = steps.indexOf(name)
            val isSelected = draggingName.value == name
            // Content x of the card's slot, remembered per key. After a reorder the card animates
            // from its old slot to the new one instead of jumping.
            val settled = remember { Animatable(index * pitch + pad) }
            // A held card is skipped here because it follows transientX. When it is released,
            // isSelected changes and the card animates from the drop point into its slot.
            LaunchedEffect(index, isSelected) {
                if (!isSelected) settled.animateTo(index * pitch + pad)
            }
            // A held card grows by 8%.
            val lifted by animateFloatAsState(
                if (isSelected) 1.08f else 1f,
                label = "lift",
            )
            // Pager position at progress 0, strip position at progress 1.
            val interpolatedX =
                mix(
                    pad + (index - currentStep.intValue) * (innerW + gap),
                    (if (isSelected) transientX.floatValue else settled.value) -
                            stepsScroll.floatValue,
                    progress,
                )
            // Over the same progress, cards rise from the pager card's top to the strip's row and
            // shrink from the full card size to the strip size.
            val interpolatedY = mix(rect.top, gridTop, progress)
            val cardWidth = mix(innerW, cardW, progress)
            val cardHeight = mix(photoH, cardH, progress)
            // Corners go from 26dp, the pager card's radius, to 16dp. Mixing in pixels and
            // converting back keeps the shape change continuous.
            val corner =
                with(density) { mix(26.dp.toPx(), 16.dp.toPx(), progress).toDp() }
            val shape = RoundedCornerShape(corner)

            val modifier =
                Modifier
                    .offset { IntOffset(interpolatedX.roundToInt(), interpolatedY.roundToInt()) }
                    .size(
                        with(density) { cardWidth.toDp() },
                        with(density) { cardHeight.toDp() },
                    )
                    .zIndex(if (isSelected) 1f else 0f)
                    .graphicsLayer {
                        // Scaling in the graphics layer enlarges the held card without changing
                        // the layout or the other cards' positions.
                        scaleX = lifted
                        scaleY = lifted
                        // Follows the pager swipe until the strip takes over.
                        translationX = pagerDrag.value * (1f - progress)
                    }
                    .then(if (isSelected) Modifier.velnoTraShadow(VelnoTraTheme.elevation.lift, shape) else Modifier)
                    .clip(shape)
                    .pointerInput(name) {
                        // Shared by drag end and drag cancel, and only the card that owns the drag
                        // acts. settled is snapped to the drop point so its settle animation
                        // starts there. The list is then reordered and the flags cleared, which
                        // ends the autoscroll loop and re-enables strip scrolling and close.
                        fun release() {
                            if (draggingName.value == name) {
                                scope.launch { settled.snapTo(transientX.floatValue) }
                                onDragEnd()
                                reordered.value = true
                                draggingName.value = null
                                isReordering.value = false
                            }
                        }
                        // A drag starts only after a long press; before that, the card does not
                        // consume the pointer events.
                        detectDragGesturesAfterLongPress(
                            onDragStart = {
                                // Cards can only be picked up once the strip is fully shown.
                                if (lift.value == 1f) {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    // The held card starts from its settled content x, so it does
                                    // not jump when picked up.
                                    transientX.floatValue = settled.value
                                    draggingName.value = name
                                    isReordering.value = true
                                }
                            },
                            onDrag = { change, dragAmount ->
                                if (draggingName.value == name) {
                                    // Consuming the change keeps the movement from also being
                                    // handled by other pointer input.
                                    change.consume()
                                    transientX.floatValue += dragAmount.x
                                }
                            },
                            onDragEnd = { release() },
                            onDragCancel = { release() },
                        )
                    }

            Box(modifier) {
                StepPhoto(name, Modifier.fillMaxSize())
                // The number follows the card's current position, so it updates live as cards are
                // reordered. It fades in with progress.
                Text(
                    (index + 1).toString(),
                    Modifier
                        .padding(6.dp)
                        .size(26.dp)
                        .graphicsLayer { alpha = progress }
                        .clip(CircleShape)
                        .background(Color.White)
                        .wrapContentHeight(),
                    colors.textPrimary,
                    style = VelnoTraTheme.typography.captionStrong,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

    val doneLabel = stringResource(R.string.cook_arrange_done)
    VelnoTraButton(
        text = doneLabel,
        onClick = onDone,
        modifier =
            Modifier
                .offset {
                    // At progress 1, the button's top sits barHpx + barGapPx above the bottom. At
                    // progress 0 it is pushed a further bar height, gap and 24dp down, below the
                    // board, and is also fully transparent.
                    IntOffset(
                        pad.roundToInt(),
                        (maxHWithoutInsets - barHpx - barGapPx +
                                (barHpx + barGapPx + toPx(24.dp)) * (1f - progress)).roundToInt(),
                    )
                }
                .width(with(density) { innerW.toDp() })
                .graphicsLayer { alpha = progress },
        leadingIcon = VelnoTraIcons.check,
    )
}

// Moves the dragged step to the row under the current drag offset and ticks the haptics when it changes place.
private fun moveDraggedStep(
    draggedStep: MutableState<String?>,
    originPx: Float,
    rowHeightPx: Float,
    steps: SnapshotStateList<String>,
    haptic: HapticFeedback,
    dragOffset: MutableFloatState,
): Unit? = draggedStep.value?.let { step ->
    val target = ((dragOffset.floatValue - originPx + rowHeightPx / 2f) / rowHeightPx).toInt()
        .coerceIn(0, steps.lastIndex)
    // The target above adds half a row before truncating, which rounds to the nearest row. With
    // 100px rows, an offset 130px past the origin gives (130 + 50) / 100 = 1.8, which truncates to
    // row 1.
    val current = steps.indexOf(step)
    if (target != current) {
        // removeAt returns the moved element, which is reinserted at the target. The function
        // returns null only when no step is held.
        steps.add(target, steps.removeAt(current))
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
    Unit
}

// Applies a drag delta to the offset, kept between 0 and the given maximum.
private fun applyDragDelta(maxOffsetPx: Float, dragOffset: MutableFloatState, delta: Float) {
    // Subtracting the delta makes a rightward drag lower the offset, as with the board's strip
    // scroll.
    dragOffset.floatValue = (dragOffset.floatValue - delta).coerceIn(0f, maxOffsetPx)
}

// Scales the row and wobbles it, alternating direction on odd and even rows.
private fun GraphicsLayerScope.applyRowWobble(
    isDragged: Boolean,
    index: Int,
    wobbleFactor: Float,
    scale: State<Float>,
    wobblePaused: MutableState<Boolean>,
    wobbleAngle: State<Float>,
) {
    scaleX = scale.value
    scaleY = scale.value
    // Neighbouring rows tilt in opposite directions because odd indices negate the angle. The held
    // row, and every row while the wobble is paused, stays upright.
    rotationZ = if (!isDragged && !wobblePaused.value) {
        val parity = index % 2
        val angle = wobbleAngle.value
        (if (parity != 0) -angle else angle) * wobbleFactor
    } else {
        0f
    }
}

/**
 * Last pager page: a card that offers the next step by taking a photo, picking photos or writing
 * the step.
 */
@Composable
private fun AddStepPage(
    step: Int,
    onProgressPhotoClick: () -> Unit,
    onCameraPickClick: () -> Unit,
    onWriteClick: () -> Unit,
) {
    val colors = VelnoTraTheme.colors

    // The card has the step page's rounded shape, with a half-transparent surface and a border, so
    // it reads as an empty slot.
    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(26.dp))
                .background(colors.surface.copy(alpha = 0.5f))
                .border(2.dp, colors.backgroundDeep, RoundedCornerShape(26.dp))
                .padding(VelnoTraTheme.spacing.lg),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(colors.accentTint),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.camera,
                    contentDescription = null,
                    tint = colors.accentText,
                    size = 32.dp,
                )
            }
            Text(
                text = stringResource(R.string.cook_step, step),
                style = VelnoTraTheme.typography.cardTitle,
                color = colors.textPrimary,
            )
            Text(
                text = stringResource(R.string.cook_add_body),
                style = VelnoTraTheme.typography.body,
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(VelnoTraTheme.spacing.sm))
            VelnoTraButton(
                text = stringResource(R.string.cook_progress_photo),
                onClick = onProgressPhotoClick,
                leadingIcon = VelnoTraIcons.camera,
                modifier = Modifier.fillMaxWidth(),
            )
            VelnoTraButton(
                text = stringResource(R.string.cook_camera_pick),
                onClick = onCameraPickClick,
                style = ButtonStyle.Soft,
                leadingIcon = VelnoTraIcons.image,
                modifier = Modifier.fillMaxWidth(),
            )
            // A text-styled button for adding a step without a photo.
            Text(
                text = stringResource(R.string.cook_add_written),
                style = VelnoTraTheme.typography.label,
                color = colors.accentText,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .clickable(role = Role.Button, onClick = onWriteClick)
                    .padding(12.dp),
            )
        }
    }
}

// Step page of the cook screens: the step photo, the add-photo prompt, the remove and
// arrange actions and the editable step text.
@Composable
private fun StepPage(
    index: Int,
    stepCount: Int,
    step: CookStep,
    onEditText: () -> Unit,
    onRemove: () -> Unit,
    onArrange: () -> Unit,
    onBounds: (Rect) -> Unit,
    onAddPhoto: () -> Unit = {},
) {
    val arrangeLabel = stringResource(R.string.cook_arrange_hold)
    // Blank text hides both the caption and its gradient, leaving the photo uncovered.
    val blank = step.text.isBlank()
    Column(modifier = Modifier.fillMaxSize()) {
        // The card reports its bounds within its parent for the reorder overlay. It offers
        // arranging both as a long press and as an accessibility custom action for users who
        // cannot long press.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(26.dp))
                .onGloballyPositioned { onBounds(it.boundsInParent()) }
                .semantics {
                    customActions = listOf(
                        CustomAccessibilityAction(arrangeLabel) {
                            // Returning true reports the action as handled.
                            onArrange()
                            true
                        },
                    )
                }
                // A long press on the page starts arranging the steps.
                .pointerInput(Unit) {
                    detectTapGestures(onLongPress = { onArrange() })
                },
        ) {
            StepPhoto(step.photo, Modifier.fillMaxSize())
            // The add-photo prompt sits over the blank surface that StepPhoto draws for a step
            // without a shot.
            if (!StepStore.hasPhoto(step.photo)) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clip(RoundedCornerShape(20.dp))
                        .clickable(role = Role.Button, onClick = onAddPhoto)
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .clip(CircleShape)
                            .background(VelnoTraTheme.colors.accentTint),
                        contentAlignment = Alignment.Center,
                    ) {
                        VelnoTraIcon(
                            icon = VelnoTraIcons.camera,
                            contentDescription = null,
                            tint = VelnoTraTheme.colors.accentText,
                            size = 28.dp,
                        )
                    }
                    Text(
                        stringResource(R.string.cook_step_add_photo),
                        style = VelnoTraTheme.typography.label,
                        color = VelnoTraTheme.colors.accentText,
                    )
                }
            }
            // The remove action is labelled with the 1-based step number, so index 0 reads as step
            // 1.
            PhotoAction(
                VelnoTraIcons.trash,
                stringResource(R.string.cook_remove_step, index + 1),
                onRemove,
                Modifier.align(Alignment.TopEnd),
            )
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .then(
                        if (!blank) {
                            // The gradient darkens toward the bottom, which keeps the white
                            // caption readable over the photo.
                            Modifier.background(
                                Brush.verticalGradient(
                                    listOf(Color.Transparent, Color.Black.copy(alpha = 0.72f)),
                                ),
                            )
                        } else {
                            Modifier
                        },
                    ),
            ) {
                // Arranging needs at least two steps, so the button is hidden when there is only
                // one.
                if (stepCount > 1) {
                    PhotoAction(VelnoTraIcons.arrowsExchange, arrangeLabel, onArrange)
                }
                if (!blank) {
                    val editLabel = stringResource(R.string.cook_details_edit, index + 1)
                    // Tapping the caption opens the editor. Long captions are cut at five lines
                    // with an ellipsis.
                    Text(
                        text = step.text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClickLabel = editLabel, role = Role.Button, onClick = onEditText)
                            .padding(start = 18.dp, top = 2.dp, end = 18.dp, bottom = 18.dp),
                        color = Color.White,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 5,
                        style = VelnoTraTheme.typography.body.copy(fontSize = 17.sp, lineHeight = 25.sp),
                    )
                }
            }
        }
    }
}

// ── Shared chrome ──────────────────────────────────────────────────────

/** Long-press accessibility action for the step pager. */
private fun Modifier.stepPageLongClickSemantics(
    labelText: String,
    onLongPressAction: () -> Unit,
): Modifier = semantics {
    // Returning true tells accessibility services that the long click was handled.
    onLongClick(labelText) {
        onLongPressAction()
        true
    }
}

/** A 40dp circular photo action — forced light so it reads on any photo/backdrop. */
@Composable
private fun PhotoAction(
    icon: VelnoTraIconSpec,
    contentDesc: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 10dp padding comes before size and clip, so it is a margin around the control. The click
    // area is only the 40dp circle.
    Box(
        modifier = modifier
            .padding(10.dp)
            .size(40.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.22f))
            // The 40dp circle is one named role and action.
            .semantics { contentDescription = contentDesc }
            .clickable(role = Role.Button, onClickLabel = contentDesc, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        VelnoTraIcon(
            icon = icon,
            contentDescription = null,
            tint = Color.White.copy(alpha = 0.92f),
            size = 20.dp,
        )
    }
}

// The step bar: a row with an edit control on the left and a speech button on the right.
// It stays laid out but is fully transparent while inactive.
@Composable
private fun StepBar(
    count: Int,
    isEdit: Boolean,
    onEdit: () -> Unit,
    onSay: () -> Unit,
    active: Boolean,
) {
    val c = VelnoTraTheme.colors
    // count is the step number shown in the label. isEdit picks the edit wording for a step that
    // already has text; otherwise the add wording is used.
    val editLabel = stringResource(
        if (isEdit) R.string.cook_details_edit else R.string.cook_details_add,
        count,
    )
    val sayLabel = stringResource(R.string.cook_say_it)
    // Alpha 0, rather than leaving composition, keeps the bar's height so the pager above does not
    // jump. Clicks are disabled alongside, so the invisible bar takes no taps.
    Box(
        Modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = if (active) 1f else 0f }
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .velnoTraShadow(VelnoTraTheme.elevation.soft, RoundedCornerShape(26.dp))
                .clip(RoundedCornerShape(26.dp))
                .background(c.surface)
                .padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                Modifier
                    .weight(1f)
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .clickable(enabled = active, role = Role.Button, onClick = onEdit)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                VelnoTraIcon(
                    VelnoTraIcons.Pencil,
                    contentDescription = null,
                    tint = if (isEdit) c.textTertiary else c.accentText,
                    size = 18.dp,
                )
                Text(
                    editLabel,
                    style = VelnoTraTheme.typography.body,
                    color = if (isEdit) c.textSecondary else c.accentText,
                )
            }
            Box(
                Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .semantics { contentDescription = sayLabel }
                    .clickable(
                        enabled = active,
                        role = Role.Button,
                        onClickLabel = sayLabel,
                        onClick = onSay,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(VelnoTraIcons.Mic, contentDescription = null, tint = c.accentText, size = 22.dp)
            }
        }
    }
}

// Step input row of the cook-along screen: listening indicator, text field,
// and close, mic and send buttons.
@Composable
private fun StepComposer(
    stepNumber: Int,
    input: String,
    onValueChange: (String) -> Unit,
    listening: Boolean,
    listeningText: String,
    onMicClick: () -> Unit,
    onSend: () -> Unit,
    onClose: () -> Unit,
    isTypingStart: Boolean
) {
    val colors = VelnoTraTheme.colors
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val stepLabel = stringResource(R.string.cook_step_ask, stepNumber)

    // Keyed on the step number, so opening another step runs it again. Focus and the keyboard are
    // requested only when the editor was opened for typing, not for dictation.
    LaunchedEffect(stepNumber) {
        if (isTypingStart) {
            focusRequester.requestFocus()
            keyboard?.show()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .velnoTraShadow(VelnoTraTheme.elevation.soft, RoundedCornerShape(26.dp))
                .clip(RoundedCornerShape(26.dp))
                .background(colors.surface)
                .padding(4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (listening) {
                // Until something has been heard, the generic listening label shows. The polite
                // live region lets screen readers announce the transcript as it changes.
                val listeningLabel = listeningText.ifBlank { stringResource(R.string.cook_listening) }
                Text(
                    text = listeningLabel,
                    style = VelnoTraTheme.typography.body,
                    color = listeningColor(),
                    modifier = Modifier
                        .padding(start = 44.dp, top = 8.dp, end = 12.dp)
                        .semantics { liveRegion = LiveRegionMode.Polite }
                )
            }
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                val closeLabel = stringResource(R.string.cook_details_close)
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .semantics { contentDescription = closeLabel }
                        .clickable(
                            onClickLabel = closeLabel,
                            role = Role.Button,
                            onClick = onClose
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    VelnoTraIcon(icon = VelnoTraIcons.close, contentDescription = null, tint = colors.textTertiary, size = 18.dp)
                }

                VelnoTraBasicTextField(
                    value = input,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 11.dp)
                        .focusRequester(focusRequester)
                        .semantics { contentDescription = stepLabel },
                    textStyle = VelnoTraTheme.typography.body.copy(color = colors.textPrimary),
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                    cursorBrush = SolidColor(colors.accent),
                    maxLines = 6,
                    decorationBox = { inner ->
                        Box(contentAlignment = Alignment.TopStart) {
                            // The placeholder is drawn under the input and disappears as soon as
                            // there is any character.
                            if (input.isEmpty()) {
                                Text(
                                    text = stepLabel,
                                    style = VelnoTraTheme.typography.body,
                                    color = colors.textTertiary,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                            inner()
                        }
                    }
                )

                val micLabel = stringResource(
                    if (listening) R.string.cook_stop_listening else R.string.cook_say_it
                )
                // While listening, the mic becomes a filled button with a white square as the stop
                // control. Otherwise it is a plain mic icon.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(if (listening) listeningColor() else Color.Transparent)
                        .semantics { contentDescription = micLabel }
                        .clickable(onClickLabel = micLabel, role = Role.Button, onClick = onMicClick),
                    contentAlignment = Alignment.Center
                ) {
                    if (listening) {
                        Box(
                            modifier = Modifier
                                .size(14.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(Color.White)
                        )
                    } else {
                        VelnoTraIcon(icon = VelnoTraIcons.mic, contentDescription = null, tint = colors.textSecondary, size = 22.dp)
                    }
                }

                val sendLabel = stringResource(R.string.cook_details_send)
                // The send button turns accent-coloured once the input has non-blank text.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(if (input.isBlank()) colors.backgroundDeep else colors.accent)
                        .semantics { contentDescription = sendLabel }
                        .clickable(onClickLabel = sendLabel, role = Role.Button, onClick = onSend),
                    contentAlignment = Alignment.Center
                ) {
                    // Rotated -90° so the arrow points up. autoMirror is off, so right-to-left
                    // layouts do not flip it before the rotation.
                    VelnoTraIcon(
                        icon = VelnoTraIcons.arrowRight,
                        contentDescription = null,
                        modifier = Modifier.rotate(-90f),
                        tint = colors.onAccent,
                        size = 20.dp,
                        autoMirror = false
                    )
                }
            }
        }
    }
}

// Colour of the listening label and the active mic button.
@Composable
private fun listeningColor(): Color =
    VelnoTraTheme.colors.dietVeg

/**
 * Sheet shown when returning to a running cook. It shows the elapsed time, the latest step photos
 * and a tile for the next shot; dismissing it counts as later.
 */
@Composable
fun BoxScope.CookWelcomeBack(
    visible: Boolean,
    onPhoto: () -> Unit,
    onDone: () -> Unit,
    onLater: () -> Unit,
) {
    val session by CookSessions.current.collectAsStateWithLifecycle()
    // The sheet opens only when asked and a session exists. If the session ends, the sheet hides
    // even while visible stays true.
    val shown = visible && session != null
    VelnoTraModalSheet(
        visible = shown,
        onDismiss = onLater,
        title = stringResource(R.string.cook_welcome_title),
        subtitle = session?.let { cookWelcomeBody(since(it.startedAt)).resolve() },
        footer = { VelnoTraButton(stringResource(R.string.cook_welcome_finish), onClick = onDone, modifier = Modifier.gutter()) },
    ) {
        // Returns early if the session is gone while the sheet is still composed.
        val s = session ?: return@VelnoTraModalSheet
        // last steps only when the user has logged more than 3
        val shownSteps = s.steps.takeLast(3)
        // Offset that turns positions in the shown slice back into real step numbers. With 5 steps
        // the last 3 are shown, firstIndex is 2, and they are labelled steps 3, 4 and 5.
        val firstIndex = s.steps.size - shownSteps.size
        Row(
            modifier = Modifier.gutter(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            shownSteps.forEachIndexed { index, step ->
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    StepPhoto(step.photo, Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(16.dp)))
                    Text(
                        stringResource(R.string.cook_step, firstIndex + index + 1),
                        style = VelnoTraTheme.typography.caption,
                        color = VelnoTraTheme.colors.textSecondary,
                    )
                }
            }
            // The final tile adds the next step, numbered one past the count, so step 6 follows 5
            // steps. Every column has weight 1, so up to four tiles share the width equally.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(16.dp))
                        .border(2.dp, VelnoTraTheme.colors.backgroundDeep, RoundedCornerShape(16.dp))
                        .clickable(onClick = onPhoto, role = Role.Button),
                    contentAlignment = Alignment.Center,
                ) { VelnoTraIcon(VelnoTraIcons.plus, null, tint = VelnoTraTheme.colors.accentText, size = 22.dp) }
                Text(
                    stringResource(R.string.cook_next_step, s.steps.size + 1),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.accentText,
                )
            }
        }
    }
}

/**
 * Sheet offered when leaving with a session running. The user can stay, save every step photo to
 * the album and then leave, or discard and leave.
 */
@Composable
fun BoxScope.LeaveCookedRecipe(visible: Boolean, onStay: () -> Unit, onLeave: () -> Unit) {
    val context = LocalContext.current
    // The save runs in this composition's scope, so it lasts only as long as the sheet stays
    // composed.
    val appScope = rememberCoroutineScope()
    var saving by remember { mutableStateOf(false) }
    // Ends the session before leaving.
    val discard = { CookSessions.discard(); onLeave() }
    // saving is set before the launch, so every control disables at once. The session is read
    // fresh when the save starts.
    val keepPhotos: () -> Unit = { saving = true; appScope.launch {
        val session = CookSessions.current.value
        // The screen is left only when save's result equals the number of steps. A null session or
        // any other result resets saving and keeps the user on the screen.
        if (session != null && PhotoAlbum.save(context, session.steps.map { it.photo }) == session.steps.size) {
            discard()
        } else {
            saving = false
            onStay()
        }
    } }
    // Used only where PhotoAlbum.needsPermission says so. A grant continues straight into the
    // save; a denial shows a toast and leaves the sheet open.
    val requestPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) keepPhotos() else Toast.makeText(context, context.getString(R.string.cook_leave_photos_denied), Toast.LENGTH_LONG).show() }
    VelnoTraModalSheet(
        title = stringResource(R.string.cook_leave_title),
        subtitle = stringResource(R.string.cook_leave_body),
        visible = visible,
        // The sheet stays open while photos are being saved.
        onDismiss = { if (!saving) onStay() },
        content = {
            PrimaryButton(stringResource(R.string.cook_leave_stay), onClick = onStay, modifier = Modifier.fillMaxWidth(), enabled = !saving)
            VelnoTraButton(stringResource(if (saving) R.string.cook_leave_photos_saving else R.string.cook_leave_photos), onClick = { if (PhotoAlbum.needsPermission(context)) requestPermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE) else keepPhotos() }, modifier = Modifier.fillMaxWidth(), style = ButtonStyle.Soft, leadingIcon = VelnoTraIcons.Image, enabled = !saving)
            Text(
                stringResource(R.string.cook_leave_discard),
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(enabled = !saving, role = Role.Button, onClick = discard).padding(12.dp),
                color = VelnoTraTheme.colors.danger, style = VelnoTraTheme.typography.label, textAlign = TextAlign.Center
            )
        },
    )
}

// Linear interpolation between a and b by the fraction t.
private fun mix(a: Float, b: Float, t: Float): Float = a + (b - a) * t



/** List items of the cook progress screen: a header with the back button and the elapsed-time badge, the title
 *  and summary, then a two-column grid of step photos ending with a tile that adds the next step's photo. */
private fun LazyListScope.cookProgressItems(
    session: CookSession,
    onBack: () -> Unit,
    onAddPhoto: () -> Unit,
) {
    // Header row: the back chevron on the left, and on the right a dark badge with the time
    // elapsed since the session started, formatted by cookProgressBadge.
    item {
        Row(Modifier.gutter().padding(top = VelnoTraTheme.spacing.sm), verticalAlignment = Alignment.CenterVertically) {
            RoundIconButton(VelnoTraIcons.ChevronDown, stringResource(R.string.cook_back), onBack)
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
                // The elapsed time is computed during composition, so it refreshes only when this
                // item recomposes.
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
            // An empty session gets its own message instead of the plural with a count of zero.
            Text(
                if (session.steps.isEmpty()) {
                    stringResource(R.string.cook_progress_empty)
                } else {
                    pluralStringResource(R.plurals.cook_progress_body, session.steps.size, session.steps.size)
                },
                style = VelnoTraTheme.typography.body,
                color = VelnoTraTheme.colors.textSecondary,
            )
        }
    }
    // There is one slot per step plus the add tile, and the row count is the slot count halved and
    // rounded up. 3 steps give 4 slots in 2 rows. 4 steps give 5 slots in 3 rows, and the last row
    // holds the add tile and an empty half.
    val slotCount = session.steps.size + 1
    items((slotCount + 1) / 2) { row ->
        Row(Modifier.gutter(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            for (column in 0..1) {
                val idx = row * 2 + column
                // Every cell is a square half-width box, even when empty, so the add tile keeps
                // its column size in an odd row.
                Box(Modifier.weight(1f).aspectRatio(1f), contentAlignment = Alignment.TopStart) {
                    when {
                        idx < session.steps.size -> {
                            StepPhoto(session.steps[idx].photo, Modifier.fillMaxSize().clip(RoundedCornerShape(18.dp)))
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

                        // The add tile sits right after the last step and shows the next step's
                        // number, so it reads step 4 after 3 steps.
                        idx == session.steps.size -> {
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
    // Cleared whether or not a photo came back, so a cancelled pick leaves no step waiting.
    photoIndex.value = null
}

@Composable
private fun CookRemoveConfirm(store: StepStore, index: Int?, remove: MutableState<Int?>, onExit: () -> Unit, scope: BoxScope) {
    // pending drives visibility. The title falls back to step 1 so it still has text while the
    // sheet hides with pending null.
    val pending = remove.value
    scope.ConfirmSheet(
        visible = pending != null,
        title = stringResource(R.string.cook_remove_title, (pending ?: 0) + 1),
        body = stringResource(R.string.cook_remove_body),
        confirmLabel = stringResource(R.string.cook_remove_confirm),
        onConfirm = {
            if (pending != null) {
                // If the step being removed is the one open in the editor, the editor closes
                // first, before the store removes it.
                if (index == pending) onExit()
                store.remove(pending)
            }
            remove.value = null
        },
        onDismiss = { remove.value = null },
        tone = ConfirmTone.Danger,
    )
}


/**
 * Body of the arrange screen under the scaffold: the header, then the pager of steps with its
 * overlays, then the step bar or the composer at the foot. The overlays are the open step's photo,
 * the reorder board and the remove confirm. Which overlay and which foot show depends on whether a
 * step's editor is open and on photoOpen.
 */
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
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    onRetake: () -> Unit,
    launcher1: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    stepState: MutableState<Int?>,
    cardBoundsState: MutableState<Rect>,
    editState: MutableState<Uri?>,
    currentPage: Int?,
    focalPoint: String?,
    onReframe: (Int) -> Unit,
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
        // The header animates out while a step's editor is open, giving the photo and the composer
        // more room.
        AnimatedVisibility(visible = showCard == null) {
            // Arguments map by position: isReady is the header's isOverview, isSending its
            // fastStart, onClose its onCreate and photoOpen its moving flag.
            cookArrangeBody(pagerState, list, isReady, isSending, onBack, onClose, scope, photoOpen)
        }
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Pages write the page to remove here; -1 means there is no request.
            val removing = remember { mutableIntStateOf(-1) }
            val remove = remember { mutableStateOf<Int?>(null) }
            // Moves a request into remove and resets to -1. Asking to remove the same page again
            // then changes the value and triggers the effect once more.
            LaunchedEffect(removing.intValue) {
                if (removing.intValue >= 0) {
                    remove.value = removing.intValue
                    removing.intValue = -1
                }
            }
            // Swiping is off while the board is open or while the editor has any step set, even
            // one no longer in the list. Keys come from photo references, so these must differ
            // across steps, because lazy keys have to be unique.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    cookArrangeAlpha(showCard, photoOpen, this)
                },
                contentPadding = PaddingValues(horizontal = PAGE_PAD),
                pageSpacing = pageGap,
                verticalAlignment = Alignment.Top,
                userScrollEnabled = !photoOpen.value && state.step == null,
                // Pages past the last step (the add page) share a fixed key.
                key = { list.getOrNull(it)?.photo ?: "add-step" }
            ) { page ->
                CookArrangePage(
                    page, list, state, store, launcher, launcher1,
                    stepState, cardBoundsState, removing, onRetake, onEdit, manager,
                )
            }
            // The open step's photo is drawn over the hidden pager with the same corner radius as
            // its card.
            if (showCard != null) {
                StepPhoto(
                    list[showCard].photo,
                    Modifier.fillMaxSize()
                        .padding(horizontal = PAGE_PAD)
                        .padding(top = VelnoTraTheme.spacing.md, bottom = VelnoTraTheme.spacing.sm)
                        .clip(RoundedCornerShape(26.dp))
                )
            }
            // The board waits for the first measured card rect, because its geometry starts from
            // that rect. The initial index is capped at the last step, so opening from the add
            // page starts on the last step.
            if (photoOpen.value && cardBoundsState.value != Rect.Zero) {
                StepsInOrder(
                    list,
                    pagerState.currentPage.coerceAtMost(list.lastIndex),
                    cardBoundsState.value,
                    { order, index -> scope.reorderSteps(store, pagerState, index, order) }
                ) { photoOpen.value = false }
            }
            // showCard is passed as the open index, so removing the open step closes the editor
            // first.
            CookRemoveConfirm(store, showCard, remove, state.onClose, this)
        }
        if (showCard == null) {
            // null on the add page. There the bar shows step 1's label but stays inactive and
            // invisible.
            val nextStep = pagerState.currentPage.takeIf { it in list.indices }
            val stepLabel = (nextStep ?: 0) + 1
            val stepHasText = nextStep != null && list[nextStep].text.isNotBlank()
            // Edit passes false to onOpen and say passes true; the composer focuses the keyboard
            // only when state.speaking is false. In the composer branch, listening is shown when
            // dictation targets the open step, and the heard text becomes its live label.
            StepBar(
                stepLabel, stepHasText,
                onEdit = { if (nextStep != null) state.onOpen(nextStep, false) },
                onSay = { if (nextStep != null) state.onOpen(nextStep, true) },
                active = nextStep != null && !photoOpen.value
            )
        } else StepComposer(
            stepNumber = showCard + 1,
            input = state.draft,
            onValueChange = state.onDraftChange,
            listening = currentPage == showCard,
            listeningText = focalPoint.orEmpty(),
            onMicClick = { onReframe(showCard) },
            onSend = state.onSend,
            onClose = state.onClose,
            isTypingStart = !state.speaking
        )
    }

}

/** The arrange screen's foot while a step is being dictated: that it is listening, and a stop. */
@Composable
private fun StepContent(listeningTo: Int?, onStopSay: () -> Unit, store: StepStore, pending: MutableState<Int?>) {
    // Collects the steps again here, so listeningTo is checked against the current list.
    val steps by store.steps.collectAsStateWithLifecycle()
    // Nothing shows while no step listens, or while a photo for a step is still being picked.
    if (listeningTo == null || listeningTo !in steps.orEmpty().indices || pending.value != null) return
    // Shown in the scaffold's bottom slot, padded clear of the navigation bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.cook_listening),
            modifier = Modifier.weight(1f),
            color = listeningColor(),
            style = VelnoTraTheme.typography.label,
        )
        VelnoTraButton(
            text = stringResource(R.string.cook_stop_listening),
            onClick = onStopSay,
            style = ButtonStyle.Soft,
            size = ButtonSize.Compact,
        )
    }
}
