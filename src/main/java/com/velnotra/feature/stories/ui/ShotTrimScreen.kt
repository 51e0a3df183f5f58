/*
 * Lets the user choose which span of at most 60 seconds of a video is published, then hands the
 * video and the chosen start and end in milliseconds to onReady. A launched effect reads the
 * duration and a row of frames, and the layout reacts to that state. Strip converts between
 * milliseconds and pixels. Dragging updates position on every move, while playRange, which drives
 * the looping preview, changes only when the drag ends. The duration state has three cases:
 * negative while loading, zero when unreadable, and positive once known.
 */
package com.velnotra.feature.stories.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.media.ShotMedia
import com.velnotra.feature.stories.media.ShotVideo
import com.velnotra.model.text.textResource
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Un video más largo que el máximo no se recorta en silencio: se muestran sus
 * fotogramas y se elige la ventana de 60 segundos que se publica. El resto queda
 * fuera.
 */
@Composable
fun ShotTrimScreen(
    uri: String,
    onReady: (String, Long, Long) -> Unit,
    onClose: () -> Unit,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    // -1 means still loading and shows the spinner, 0 means unreadable, and any positive value is
    // the length in milliseconds.
    val duration = androidx.compose.runtime.remember { androidx.compose.runtime.mutableLongStateOf(-1L) }
    val frames = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<List<android.graphics.Bitmap>>(emptyList()) }
    // Start of the chosen window in milliseconds; it stays 0 for videos of 60 seconds or less,
    // because only the strip ever changes it.
    val position = androidx.compose.runtime.remember { androidx.compose.runtime.mutableLongStateOf(0L) }
    // Range the preview loops over; the effect sets its first value once the real duration is
    // known.
    val playRange = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(0L..60_000L) }
    val preparing = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    // "Se pudo abrir y se pudo contar" no son la misma cosa: hay videos que se abren
    // y no revelan su duración, y esos quedarían girando sin final si no se dice.
    val unreadable = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }

    // Keyed on uri, so a new video reloads the duration and frames.
    androidx.compose.runtime.LaunchedEffect(uri) {
        val ms = ShotMedia.durationMs(context, android.net.Uri.parse(uri))
        // Setting duration to 0 as well as unreadable ends the loading spinner, which shows only
        // for negative values, and keeps Next disabled.
        if (ms == null || ms <= 0) { unreadable.value = true; duration.longValue = 0L; return@LaunchedEffect }
        duration.longValue = ms
        // A 45000 ms video plays 0..45000; a 150000 ms video first plays 0..60000.
        playRange.value = 0L..min(ms, 60_000L)
        // Frames load only after the duration is set, so the video and label can appear before the
        // strip has images.
        frames.value = ShotMedia.strip(context, android.net.Uri.parse(uri), ms, STRIP_FRAMES)
    }

    // Length of the published span: the whole video when it is shorter than 60 seconds, otherwise
    // exactly 60000, and 0 while loading or unreadable.
    val window = if (duration.longValue > 0) min(duration.longValue, 60_000L) else 0L
    // Only videos longer than 60 seconds get the window label and the draggable strip.
    val isLong = duration.longValue > 60_000L
    val backLabel = stringResource(R.string.stories_trim_back)

    androidx.compose.foundation.layout.Box(Modifier.fillMaxSize().background(androidx.compose.ui.graphics.Color.Black)) {
      androidx.compose.foundation.layout.Column(
            Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.Start,
        ) {
            androidx.compose.foundation.layout.Row(
                Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.md),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
            ) {
                // Back button; it is disabled while preparing so the screen cannot close
                // mid-preparation.
                androidx.compose.foundation.layout.Box(
                    Modifier.size(48.dp)
                        .clip(CircleShape)
                        .background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.12f))
                        .clickable(
                            enabled = !preparing.value,
                            onClickLabel = backLabel,
                            role = Role.Button,
                            onClick = onClose,
                        )
                        .semantics { contentDescription = backLabel },
                    contentAlignment = androidx.compose.ui.Alignment.Center,
                ) {
                    VelnoTraIcon(
                        VelnoTraIcons.chevronLeft,
                        contentDescription = null,
                        tint = androidx.compose.ui.graphics.Color.White,
                    )
                }
                androidx.compose.material3.Text(
                    stringResource(if (isLong) R.string.stories_trim_choose else R.string.stories_trim_yours),
                    Modifier.weight(1f),
                    color = androidx.compose.ui.graphics.Color.White,
                    textAlign = TextAlign.Center,
                    style = VelnoTraTheme.typography.cardTitle,
                )
                // Same size as the back button, so the centred title stays centred on the screen.
                androidx.compose.foundation.layout.Spacer(
                    androidx.compose.ui.Modifier.size(48.dp)
                )
            }

            androidx.compose.foundation.layout.Box(
                Modifier.weight(1f).fillMaxWidth().padding(horizontal = VelnoTraTheme.spacing.md),
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) {
                // The player is created only once a positive duration is known, so it never
                // receives the 0..60000 placeholder range.
                if (duration.longValue > 0) {
                    ShotVideo(
                        uri = uri,
                        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(20.dp)),
                        playing = !preparing.value,
                        muted = false,
                        clip = playRange.value,
                    )
                }
                // The spinner covers the initial load and any preparation; the text under it
                // appears only while preparing.
                if (duration.longValue < 0 || preparing.value) {
                    androidx.compose.foundation.layout.Column(
                        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
                    ) {
                        com.velnotra.designsystem.component.feedback.Spinner()
                        if (preparing.value) androidx.compose.material3.Text(
                            stringResource(R.string.stories_trim_preparing),
                            Modifier.padding(top = 8.dp),
                            color = androidx.compose.ui.graphics.Color.White,
                            style = VelnoTraTheme.typography.caption,
                        )
                    }
                }
            }

            // For example, with position 30000 and window 60000 the label reads 0:30 to 1:30.
            if (isLong) {
                // Inicio y fin de la ventana elegida, en minutos y segundos.
                val label = textResource(
                    R.string.stories_trim_window,
                    clock(position.longValue),
                    clock(position.longValue + window),
                )
                androidx.compose.material3.Text(
                    label,
                    Modifier.fillMaxWidth().padding(top = VelnoTraTheme.spacing.md),
                    color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.8f),
                    textAlign = TextAlign.Center,
                    style = VelnoTraTheme.typography.caption,
                )

                Strip(
                    frames = frames.value,
                    duration = duration.longValue,
                    window = window,
                    position = position.longValue,
                    onSlide = { position.longValue = it },
                    onSlideEnd = { playRange.value = position.longValue..(position.longValue + window) },
                )
            }

            // Shown under the strip area when the duration could not be read, instead of a spinner
            // that would never end.
            if (unreadable.value) {
                androidx.compose.material3.Text(
                    stringResource(R.string.stories_trim_unreadable),
                    Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.sm),
                    color = androidx.compose.ui.graphics.Color.White,
                    textAlign = TextAlign.Center,
                    style = VelnoTraTheme.typography.caption,
                )
            }

            // For a short video, for example 45000 ms, this sends (uri, 0, 45000). For a long one
            // it sends position and position plus 60000.
            com.velnotra.designsystem.component.button.VelnoTraButton(
                text = stringResource(R.string.stories_trim_next),
                onClick = { onReady(uri, position.longValue, position.longValue + window) },
                modifier = Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.md),
                enabled = duration.longValue > 0,
            )
        }
    }
}

/**
 * Tira de fotogramas con la ventana seleccionada, que se mueve arrastrando en horizontal.
 */
@Composable
private fun Strip(
    frames: List<android.graphics.Bitmap>,
    duration: Long,
    window: Long,
    position: Long,
    onSlide: (Long) -> Unit,
    onSlideEnd: () -> Unit,
) {
    val density = androidx.compose.ui.platform.LocalDensity.current
    // The drag handler is keyed only on duration and window, so it is not restarted when position
    // changes; it reads the latest start through this state instead of a stale captured value.
    val liveWindow = androidx.compose.runtime.rememberUpdatedState(position)
    // Accessibility text giving the current start of the window.
    val spoken =
        textResource(
            R.string.stories_trim_window_spoken,
            clock(position),
        )

    // The strip dictates the duration: left edge at 0, right edge at the full length.
    // What would NOT be selected is what gets darkened.
    androidx.compose.foundation.layout.BoxWithConstraints(
        Modifier.fillMaxWidth()
            .padding(horizontal = VelnoTraTheme.spacing.md, vertical = VelnoTraTheme.spacing.sm)
            .height(64.dp)
    ) {
        val width = with(density) { maxWidth.toPx() }
        // Milliseconds across the full strip width. This is never zero here, because the strip is
        // only shown when the duration is over 60000.
        val millicroll = duration.toFloat()
        // Example: width 1000 px, duration 150000 and window 60000 give windowPx 400. A position
        // of 30000 gives leftPx 200.
        val windowPx = window * width / millicroll
        val leftPx = position * width / millicroll

        androidx.compose.foundation.layout.Row(
            Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp)),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.Top,
        ) {
            // Each frame gets an equal share of the width; with no frames yet the row stays empty
            // but the overlays still draw.
            frames.forEach { frame ->
                androidx.compose.foundation.Image(
                    bitmap = frame.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                )
            }
        }

        // Lo que queda atenuado es lo que se descarta: se entiende sin leer nada
        Box(Modifier.width(with(density) { leftPx.toDp() }).fillMaxHeight().background(androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.6f)))
        // Right dimmed area: it starts where the window ends, 600 px in the example, and its width
        // is coerced to at least 0 in case float rounding makes it negative.
        Box(
            Modifier.offset { androidx.compose.ui.unit.IntOffset((leftPx + windowPx).roundToInt(), 0) }
                .width(with(density) { (width - leftPx - windowPx).coerceAtLeast(0f).toDp() }).fillMaxHeight()
                .background(androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.6f))
        )

        // Arrastrar mueve la ventana, sin pasar del último inicio posible.
        Box(
            Modifier.offset { androidx.compose.ui.unit.IntOffset(leftPx.roundToInt(), 0) }
                .width(with(density) { windowPx.toDp() }).fillMaxHeight()
                .border(3.dp, androidx.compose.ui.graphics.Color.White, RoundedCornerShape(12.dp))
                .semantics { contentDescription = spoken }
                .pointerInput(duration, window) {
                    // Border box of the window; it is placed by offset because the children of
                    // BoxWithConstraints all start at the top-left corner.
                    detectHorizontalDragGestures(onDragEnd = onSlideEnd) { change, drag ->
                        change.consume()
                        // Converts the drag from pixels to milliseconds: 10 px on a 1000 px strip
                        // of 150000 ms gives 1500 ms, truncated toward zero.
                        val millisecond = (drag / width * duration).toLong()
                        // Clamped so the window never starts before 0 or runs past the end; with
                        // 150000 and 60000 the start stays within 0..90000.
                        onSlide((liveWindow.value + millisecond).coerceIn(0L, duration - window))
                    }
                }
        )
    }
}

/** Cantidad de fotogramas que se muestran en la tira. */
private const val STRIP_FRAMES = 8

/** Formato m:ss. */
private fun clock(ms: Long): String {
    // Integer division drops the partial second: 95500 ms gives 95 seconds.
    val total = ms / 1000
    val minutes = total / 60
    // Seconds are padded to two digits and minutes are not, so 95500 gives 1:35 and 5000 gives
    // 0:05.
    val seconds = (total % 60).toString().padStart(2, '0')
    return "$minutes:$seconds"
}
