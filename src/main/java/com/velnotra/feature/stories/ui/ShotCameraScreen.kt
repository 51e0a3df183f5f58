/*
 * Runs a full-screen camera for story shots. A CameraX controller, created only once the camera
 * permission is granted, feeds a preview. The shutter either captures a photo to a new jpg file or
 * starts and stops a video recording to a new mp4 file. Compose state holds the permissions, the
 * photo or video mode, an in-flight photo flag, the current message and the active recording.
 * While a recording runs, the mode tabs, camera flip and album button are disabled. Finished shots
 * and album picks leave only through onTaken.
 */
package com.velnotra.feature.stories.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recording
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.camera.view.video.AudioConfig
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.media.ShotMedia

/** Shortest video the camera hands on; anything shorter is reported as too short. */
private const val MIN_VIDEO_MS = 1_000L

/**
 * The in-app camera for a story shot: a photo or a video from the back or front camera, or a
 * photo or video picked from the album (Photo Picker). What was taken goes to [onTaken].
 */
@SuppressLint("MissingPermission")
@Composable
fun ShotCameraScreen(
    onTaken: (ShotTaken) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Reads the current grant on each call; the states below start from it and are read again on
    // resume.
    fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    val camera = remember { mutableStateOf(granted(Manifest.permission.CAMERA)) }
    val microphone = remember { mutableStateOf(granted(Manifest.permission.RECORD_AUDIO)) }
    // Stays Photo until a mode tab is tapped; it decides both the enabled CameraX use case and
    // what the shutter does.
    val mode = remember { mutableStateOf(ShotMode.Photo) }
    // True while a photo capture is in flight, and the shutter refuses taps while it is set.
    val busy = remember { mutableStateOf(false) }
    // A string resource id for the message above the mode tabs, or null for none; each shutter tap
    // clears it first.
    val problem = remember { mutableStateOf<Int?>(null) }
    // Non-null while a video is being recorded; the same shutter tap that started it stops it.
    val recording = remember { mutableStateOf<Recording?>(null) }

    // A cancelled picker gives a null uri and is ignored. An album pick may be a photo or a video
    // and is passed on as its uri string.
    val album = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) onTaken(ShotTaken.FromAlbum(uri.toString()))
    }
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        camera.value = result[Manifest.permission.CAMERA] ?: camera.value
        microphone.value = result[Manifest.permission.RECORD_AUDIO] ?: microphone.value
    }
    // Permissions granted in system settings are picked up when the screen resumes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                camera.value = granted(Manifest.permission.CAMERA)
                microphone.value = granted(Manifest.permission.RECORD_AUDIO)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer and lifecycle go into the effect's dispose result, which runs when the
        // screen leaves or the lifecycle owner changes.
        LifecycleObserverDisposable(lifecycleOwner.lifecycle, observer)
    }
    // Keyed on Unit, so its dispose result is created once and gets the recording holder rather
    // than the recording held at that moment.
    DisposableEffect(Unit) { RecordingStopDisposable(recording) }

    // CameraX starts only once the camera is allowed; until then the screen offers the album.
    val controller = remember(camera.value) { if (camera.value) LifecycleCameraController(context) else null }
    if (controller != null) {
        // A new controller or lifecycle owner disposes the old binding and binds again.
        DisposableEffect(controller, lifecycleOwner) {
            controller.bindToLifecycle(lifecycleOwner)
            CameraUnbindDisposable(controller)
        }
    }
    // Only one use case is enabled at a time, image capture in photo mode and video capture in
    // video mode; with a null controller nothing is called.
    LaunchedEffect(controller, mode.value) {
        controller?.setEnabledUseCases(
            if (mode.value == ShotMode.Photo) CameraController.IMAGE_CAPTURE else CameraController.VIDEO_CAPTURE,
        )
    }

    val shoot: () -> Unit = shoot@{
        val controller = controller ?: return@shoot
        // Old messages are cleared before every attempt, so a notice such as the missing
        // microphone shows only for the shot it belongs to.
        problem.value = null
        when (mode.value) {
            ShotMode.Photo -> {
                val file = ShotMedia.newFile(context, "jpg")
                // Set before capture so a second tap cannot start another one; the callback gets
                // the busy and problem holders along with the file and onTaken.
                busy.value = true
                controller.takePicture(
                    ImageCapture.OutputFileOptions.Builder(file).build(),
                    ContextCompat.getMainExecutor(context),
                    PhotoSavedCallback(onTaken, file, busy, problem),
                )
            }
            ShotMode.Video -> {
                val current = recording.value
                // The shutter toggles recording: a tap during a recording stops it, and the
                // Finalize event then delivers the result.
                if (current != null) {
                    current.stop()
                    recording.value = null
                } else {
                    val file = ShotMedia.newFile(context, "mp4")
                    // Without the microphone grant the video still records, with audio off: the
                    // notice is shown and AudioConfig gets false.
                    if (!microphone.value) problem.value = R.string.stories_camera_no_microphone
                    recording.value = controller.startRecording(
                        FileOutputOptions.Builder(file).build(),
                        AudioConfig.create(microphone.value),
                        ContextCompat.getMainExecutor(context),
                    ) { event ->
                        if (event is VideoRecordEvent.Finalize) {
                            // Cleared on every Finalize, whatever ended the recording, so the
                            // screen leaves its recording state.
                            recording.value = null
                            // Nanoseconds become whole milliseconds by integer division. For
                            // example, 850_000_000 ns gives 850 ms, which is below MIN_VIDEO_MS,
                            // so the shot is reported as too short.
                            val ms = event.recordingStats.recordedDurationNanos / 1_000_000
                            when {
                                // The error check comes first, so a failed recording shows the
                                // failure message even when it is also short.
                                event.hasError() -> problem.value = R.string.stories_camera_video_failed
                                ms < MIN_VIDEO_MS -> problem.value = R.string.stories_camera_video_too_short
                                else -> onTaken(ShotTaken.Video(Uri.fromFile(file).toString(), ms))
                            }
                        }
                    }
                }
            }
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (camera.value) {
            // The factory runs when this branch enters composition, which happens together with a
            // new controller after the grant turns on.
            AndroidView(
                factory = { PreviewView(it).apply { this.controller = controller } },
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            Column(
                Modifier.align(Alignment.Center).padding(VelnoTraTheme.spacing.lg),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            ) {
                Text(stringResource(R.string.stories_camera_allow_title), color = Color.White, style = VelnoTraTheme.typography.cardTitle)
                Text(
                    stringResource(R.string.stories_camera_allow_body),
                    color = Color.White.copy(alpha = 0.8f),
                    textAlign = TextAlign.Center,
                    style = VelnoTraTheme.typography.caption,
                )
                // One button asks for both camera and microphone; the result handler above updates
                // both states.
                VelnoTraButton(
                    text = stringResource(R.string.stories_camera_allow),
                    onClick = { ask.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) },
                )
            }
        }
        Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
            Row(
                Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val close = stringResource(R.string.stories_camera_close)
                IconButton(onClick = onBack, modifier = Modifier.semantics { contentDescription = close }) {
                    ComposableSingletonsShotCameraScreen.closeIcon()
                }
                // While a recording is active the title shows the recording text.
                Text(
                    stringResource(if (recording.value != null) R.string.stories_camera_recording else R.string.stories_camera_title),
                    Modifier.weight(1f),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = VelnoTraTheme.typography.cardTitle,
                )
                val flip = stringResource(R.string.stories_camera_flip)
                // Swaps between the default back and front cameras; any other selector goes to the
                // back camera. It is disabled without the camera and while recording.
                IconButton(
                    onClick = {
                        if (controller != null) controller.cameraSelector =
                            if (controller.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA
                            else CameraSelector.DEFAULT_BACK_CAMERA
                    },
                    enabled = camera.value && recording.value == null,
                    modifier = Modifier.semantics { contentDescription = flip },
                ) {
                    ComposableSingletonsShotCameraScreen.refreshIcon()
                }
            }
            // Takes the free height, so the message, mode tabs and shutter row sit at the bottom.
            Box(Modifier.weight(1f))
            problem.value?.let {
                Text(
                    stringResource(it),
                    Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.sm),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = VelnoTraTheme.typography.caption,
                )
            }
            Row(
                Modifier.fillMaxWidth().padding(horizontal = VelnoTraTheme.spacing.md),
                horizontalArrangement = Arrangement.Center,
            ) {
                // The tabs are locked while recording, so the enabled use case cannot change under
                // an active recording.
                ShotMode.entries.forEach { entry ->
                    Text(
                        stringResource(entry.label),
                        Modifier
                            .clickable(enabled = recording.value == null, role = Role.Tab) { mode.value = entry }
                            .padding(VelnoTraTheme.spacing.sm),
                        color = if (mode.value == entry) Color.White else Color.White.copy(alpha = 0.6f),
                        style = VelnoTraTheme.typography.caption,
                    )
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                val pick = stringResource(R.string.stories_camera_album)
                IconButton(
                    onClick = {
                        album.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
                    },
                    enabled = recording.value == null,
                    modifier = Modifier.semantics { contentDescription = pick },
                ) {
                    ComposableSingletonsShotCameraScreen.imageIcon()
                }
                // The spoken label is chosen in order: a missing camera first, then photo mode,
                // then whether a recording is running.
                val shutter = stringResource(
                    when {
                        !camera.value -> R.string.stories_camera_not_ready
                        mode.value == ShotMode.Photo -> R.string.stories_camera_take_photo
                        recording.value == null -> R.string.stories_camera_start_recording
                        else -> R.string.stories_camera_recording
                    },
                )
                // Turns red while recording; taps are refused without the camera or while a photo
                // capture is in flight.
                Box(
                    Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                        .border(4.dp, Color.White, CircleShape)
                        .background(if (recording.value != null) Color.Red else Color.White.copy(alpha = 0.2f))
                        .clickable(enabled = camera.value && !busy.value, role = Role.Button, onClick = shoot)
                        .semantics { contentDescription = shutter },
                )
                // An empty slot opposite the album button, so SpaceBetween keeps the shutter in
                // the middle.
                Box(Modifier.size(48.dp))
            }
        }
    }
}
