package com.velnotra.feature.recipes.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.view.OrientationEventListener
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.live.InstagramLinks
import com.velnotra.feature.recipes.live.YouTubeLinks
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlin.math.roundToInt

private const val INSTAGRAM_PACKAGE = "com.instagram.android"

/** How close to upright, in degrees, the device must be held before rotation is released again. */
private const val UPRIGHT_DEGREES = 25

/** Opens the post in the Instagram app when it is installed, in a browser otherwise. */
fun openInstagramReel(context: android.content.Context, shortcode: String) {
    val url = Uri.parse(InstagramLinks.postUrl(shortcode))
    try {
        // Restricted to the Instagram package, this throws ActivityNotFoundException when the app
        // is absent, which falls back to any handler.
        context.startActivity(Intent(Intent.ACTION_VIEW, url).setPackage(INSTAGRAM_PACKAGE))
    } catch (_: android.content.ActivityNotFoundException) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, url))
        } catch (_: android.content.ActivityNotFoundException) {
            // Nothing on the device can open the link.
        }
    }
}

/**
 * Frames [content] under a docked YouTube player when [source] is a YouTube video; any other source
 * renders [content] alone. [content] receives whether the video is shown and a callback that shows
 * and plays it.
 *
 * In portrait the dock scrolls away with the content; in landscape the shown video fills the screen.
 */
@Composable
fun RecipeVideoFrame(
    source: RecipeVideoSource?,
    onBack: () -> Unit,
    onOptions: (() -> Unit)?,
    onFullScreenChange: (Boolean) -> Unit = {},
    onScrolledAway: (Boolean) -> Unit = {},
    content: @Composable (video: Boolean, play: () -> Unit) -> Unit,
)
{
    // Only a YouTube source gets a dock. Every other source, and null, skips all player state.
    val videoId = (source as? RecipeVideoSource.YouTube)?.videoId
    if (videoId == null) {
        // With no video, content gets false and a play callback that does nothing.
        content(false) {}
        return
    }
    // Keyed on the video so that no state carries over from one video to the next.
    val hidden = rememberSaveable(videoId) { mutableStateOf(true) }
    val player = remember(videoId) { mutableStateOf<YouTubePlayer?>(null) }
    // A play request made before the player existed; honoured once it is ready.
    val playOnReady = remember(videoId) { mutableStateOf(false) }

    // Keyed on both the request and the player, so a play tapped before onReady still plays once
    // the player arrives. Clearing the flag stops a later player change from replaying it.
    LaunchedEffect(playOnReady.value, player.value) {
        val ready = player.value
        if (playOnReady.value && ready != null) {
            ready.play()
            playOnReady.value = false
        }
    }

    val play = {
        hidden.value = false
        playOnReady.value = true
    }
    val hide = {
        player.value?.pause()
        hidden.value = true
    }

    // Set by the maximize button: the screen is held in landscape.
    val maximized = rememberSaveable(videoId) { mutableStateOf(false) }
    // Set on leaving full-screen: the screen stays portrait until the device is held upright.
    val awaitUpright = rememberSaveable(videoId) { mutableStateOf(false) }

    val orientation = LocalConfiguration.current.orientation
    // Derived from the actual configuration, not from maximized. Rotating the device to landscape
    // while the video is shown also goes full-screen.
    val fullScreen = !hidden.value && orientation == Configuration.ORIENTATION_LANDSCAPE

    // Without awaitUpright, a device still held sideways would stay in landscape and the screen
    // would never leave full-screen.
    val exitFullScreen = {
        maximized.value = false
        awaitUpright.value = true
    }

    LaunchedEffect(fullScreen) {
        onFullScreenChange(fullScreen)
    }

    val dockScroll = remember(videoId) { DockScroll() }
    // Only the inline portrait dock scrolls with the content.
    val docked = !hidden.value && !fullScreen

    // Resetting the offset means the dock reappears at full height when it is shown or leaves
    // full-screen.
    LaunchedEffect(docked) {
        if (!docked) {
            dockScroll.hidden = 0f
        }
    }

    // The height check keeps the dock from counting as scrolled away before its first measure,
    // when both values are still zero.
    val scrolledAway = docked && dockScroll.height > 0 && dockScroll.hidden >= dockScroll.height
    LaunchedEffect(scrolledAway) {
        onScrolledAway(scrolledAway)
        if (scrolledAway) {
            // Playback stops once the dock is fully off screen. It is not resumed when the dock
            // scrolls back.
            player.value?.pause()
        }
    }

    RotationPolicy(hidden = hidden.value, maximized = maximized.value, awaitUpright = awaitUpright.value) {
        awaitUpright.value = false
    }

    ImmersiveWhile(fullScreen)

    // At most one of these two is enabled. While the video is hidden, neither is, and back falls
    // through to onBack handling elsewhere.
    BackHandler(enabled = fullScreen, onBack = exitFullScreen)
    BackHandler(enabled = !hidden.value && !fullScreen, onBack = hide)

    // Black behind the letterboxed player in full-screen. Otherwise the page shows through.
    val pageColor = if (fullScreen) Color.Black else Color.Transparent
    Box(modifier = Modifier.fillMaxSize().background(pageColor)) {
        // Scroll is consumed for the dock only while it is inline. In full-screen and while
        // hidden, the content scrolls normally.
        Column(modifier = Modifier.fillMaxSize().then(if (docked) Modifier.nestedScroll(dockScroll) else Modifier)) {
            Box(modifier = Modifier
                .clipToBounds()
                // Shrinks the dock by the distance scrolled and shifts it up by the same amount.
                .layout { measurable, constraints ->
                    val full = measurable.measure(constraints)
                    // Recorded on every measure so scrolledAway always compares against the
                    // current dock height.
                    dockScroll.height = full.height
                    val scrolledOff = if (docked) {
                        // Clamped so the slot height never goes negative. With a 200 px dock and
                        // 250 px scrolled, 200 px are taken off and the slot is 0 px tall.
                        dockScroll.hidden.roundToInt().coerceIn(0, full.height)
                    } else {
                        0
                    }
                    // Example: a 300 px dock with 120 px scrolled gives a 180 px slot with the
                    // dock placed at y = -120. The clip cuts off the top, so the bottom of the
                    // dock stays in view.
                    layout(full.width, full.height - scrolledOff) {
                        full.place(0, -scrolledOff)
                    }
                })
            {
                VideoDock(
                    videoId = videoId,
                    hidden = hidden.value,
                    fullScreen = fullScreen,
                    onBack = onBack,
                    onOptions = onOptions,
                    onPlayer = { player.value = it },
                    onHide = hide,
                    onMaximize = {
                        maximized.value = true
                    },
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                content(!hidden.value, play)
            }
        }

        if (fullScreen) {
            Box(modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
                .clip(RoundedCornerShape(50))
                .background(Color.White.copy(alpha = 0.16f)))
            {
                BarButton(
                    icon = VelnoTraIcons.X,
                    description = stringResource(R.string.recipes_video_exit_full_screen),
                    onClick = exitFullScreen)
            }
        }

    }
}

/**
 * Holds the screen in portrait while the video is hidden or until the device is held upright after
 * leaving full-screen, in landscape while maximized, and lets the user's rotation apply otherwise.
 */
@Composable
private fun RotationPolicy(
    hidden: Boolean,
    maximized: Boolean,
    awaitUpright: Boolean,
    onUpright: () -> Unit)
{
    // Without an activity (as in previews) no orientation is requested.
    val activity = LocalActivity.current ?: return
    DisposableEffect(activity, hidden, maximized, awaitUpright) {
        activity.requestedOrientation = when
        {
            // Portrait takes priority over maximized, so leaving full-screen wins even if the
            // maximize flag were still set.
            hidden || awaitUpright -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            maximized -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
        val upright = if (awaitUpright)
        {
            object : OrientationEventListener(activity) {
                override fun onOrientationChanged(orientation: Int) {
                    // Angles run 0–359, with 0 meaning upright. With a band of 25, readings of
                    // 0–25 or 335–359 count as upright. ORIENTATION_UNKNOWN (device lying flat) is
                    // ignored.
                    if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN &&
                        (orientation <= UPRIGHT_DEGREES || orientation >= 360 - UPRIGHT_DEGREES)
                    ) {
                        // Clearing awaitUpright re-runs the effect, which disables this listener
                        // and releases rotation to the user.
                        onUpright()
                    }
                }
            }.also { it.enable() }
        }
        else null
        // Runs before every re-run as well as on leaving. The activity is briefly unspecified
        // until the next run sets it, and is left unspecified once the frame is gone.
        onDispose {
            upright?.disable()
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}

@Composable
private fun ImmersiveWhile(immersive: Boolean)
{
    val activity = LocalActivity.current ?: return
    DisposableEffect(activity, immersive) {
        // Hides the system bars while immersive and shows them again when the effect leaves.
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        if (immersive)
        {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
        // Also runs when immersive turns false, because that change re-runs the effect.
        onDispose { controller.show(WindowInsetsCompat.Type.systemBars()) }
    }
}

/**
 * The player in a 16:9 slot with its control bar below; full-screen drops the bar and fits the
 * player to the screen's height. A video that cannot be embedded shows its poster instead.
 */
@Composable
private fun VideoDock(
    videoId: String,
    hidden: Boolean,
    fullScreen: Boolean,
    onBack: () -> Unit,
    onOptions: (() -> Unit)?,
    onPlayer: (YouTubePlayer) -> Unit,
    onHide: () -> Unit,
    onMaximize: () -> Unit,
)
{
    val colors = VelnoTraTheme.colors
    // Keyed on the video, so an error on one video does not show the poster for the next.
    val unplayable = remember(videoId) { mutableStateOf(false) }

    // Hidden collapses the dock without removing the player.
    val frame = when {
        // The player stays composed at zero height, so hiding it does not release the player or
        // lose its position.
        hidden -> Modifier.height(0.dp)
        fullScreen -> Modifier.fillMaxSize()
        else -> Modifier
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(frame)
            .clipToBounds()
            .background(Color.Black)
            .then(if (fullScreen) Modifier else Modifier.statusBarsPadding()),
        contentAlignment = Alignment.Center)
    {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // In full-screen the height is fixed first and the width follows: a 1080 px tall slot
            // gets a 1920 px wide player.
            Box(modifier = if (fullScreen)
            {
                Modifier
                    .fillMaxHeight()
                    .aspectRatio(16f / 9f, matchHeightConstraintsFirst = true)
            } else Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f, matchHeightConstraintsFirst = false))
            {
                if (unplayable.value)
                {
                    UnplayableVideo(videoId)
                }
                else
                {
                    YouTubeEmbed(videoId, hidden, onPlayer = onPlayer, onError = { unplayable.value = true })
                }
            }
            if (!fullScreen)
            {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colors.textPrimary)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BarButton(icon = VelnoTraIcons.ChevronLeft, description = stringResource(R.string.recipes_back), onClick = onBack)
                    Spacer(Modifier.weight(1f))
                    // The options button appears only when a handler is given.
                    onOptions?.let {
                        BarButton(icon = VelnoTraIcons.Dots, description = stringResource(R.string.recipes_options), onClick = it)
                    }
                    BarButton(
                        icon = VelnoTraIcons.Maximize,
                        description = stringResource(R.string.recipes_video_full_screen),
                        onClick = onMaximize)
                    BarButton(icon = VelnoTraIcons.ChevronUp, description = stringResource(R.string.recipes_video_hide), onClick = onHide)
                }
            }
        }
    }
}

@Composable
private fun BarButton(
    icon: VelnoTraIconSpec,
    description: String,
    onClick: () -> Unit,
)
{
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .clickable(onClickLabel = description, role = Role.Button, onClick = onClick)
            .padding(8.dp),
    ) {
        VelnoTraIcon(icon = icon, contentDescription = description, tint = VelnoTraTheme.colors.onAccent, size = 20.dp)
    }
}

/** The YouTube player view, tied to the lifecycle and released with the view. */
@Composable
private fun YouTubeEmbed(
    videoId: String,
    hidden: Boolean,
    onPlayer: (YouTubePlayer) -> Unit,
    onError: () -> Unit,
)
{
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the video, so a new video gets a new view, cued and reported through onPlayer.
    key(videoId) {
    AndroidView(
        factory = { context ->
            YouTubePlayerView(context).apply {
                // Initialized once by hand with our own options.
                enableAutomaticInitialization = false
                // Removed again in onRelease, so the lifecycle never holds a released view.
                lifecycle.addObserver(this)
                val options = IFramePlayerOptions.Builder()
                    .controls(1)
                    .rel(0)
                    .ivLoadPolicy(3)
                    // No full-screen button in the iframe; full-screen is the rotation.
                    .fullscreen(0)
                    .build()
                initialize(
                    object : AbstractYouTubePlayerListener() {
                        override fun onReady(youTubePlayer: YouTubePlayer) {
                            onPlayer(youTubePlayer)
                            // Cueing loads the video without starting it. Playback starts only
                            // through play().
                            youTubePlayer.cueVideo(videoId, 0f)
                        }

                        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                            onError.invoke()
                        }
                    },
                    options,
                )
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { view ->
            // Hidden keeps the view laid out and only stops drawing it.
            view.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        },
        onRelease = { view ->
            lifecycle.removeObserver(view)
            view.release()
        },
    )
    }
}

/** The video's poster with a button that opens the video on YouTube. */
@Composable
private fun UnplayableVideo(videoId: String)
{
    val context = LocalContext.current
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        AsyncImage(
            model = "https://i.ytimg.com/vi/$videoId/hqdefault.jpg",
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        VelnoTraButton(
            text = stringResource(R.string.recipes_video_watch_youtube),
            onClick = {
                try
                {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(YouTubeLinks.watchUrl(videoId))));
                }
                catch (_: ActivityNotFoundException)
                {
                    // Nothing on the device can open the link.
                }
            },
            style = ButtonStyle.Soft,
            size = ButtonSize.Compact,
            leadingIcon = VelnoTraIcons.BrandYoutube,
        )
    }
}
