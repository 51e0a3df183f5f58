/*
 * Runs a full-screen photo capture flow that turns a camera shot or a gallery pick into a photo
 * URI, shown as a live viewfinder when the CAMERA permission is held and as a permission explainer
 * when it is not. Both paths feed the same `checked` lambda, which raises a spinner and asks
 * ScanWriting.hasWriting about the photo in a coroutine. Any answer other than false goes straight
 * to onPhoto; false parks the URI in `noWriting`, which shows NoWritingCard over the screen and
 * re-keys the viewfinder. The permission state is re-read on every resume, so a change made in
 * system settings swaps the viewfinder and the explainer. Camera shots are written to new JPEG
 * files under the cache directory's photos folder.
 */
package com.velnotra.feature.recipes.navigation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.recipes.R
import java.io.File
import kotlinx.coroutines.launch

/**
 * In-app camera for scanning a cookbook page: a live viewfinder with a shutter (CameraX) — the user
 * frames the page and snaps, or picks an existing photo instead — then hands the photo to [onPhoto].
 *
 * Without the CAMERA permission, or when the user denies it, the screen explains and lets them retry
 * or pick an existing photo; a permission granted in system settings is picked up when the screen
 * comes back into view.
 */
@Composable
fun ScanCameraScreen(onPhoto: (Uri) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    // Seeded from a live permission check, so an already-granted permission shows the viewfinder
    // on the first frame with no request and no flicker.
    var hasCamera by remember { mutableStateOf(context.hasCamera()) }
    // Saveable so it survives rotation; once the permission dialog has returned a result, the
    // automatic request is not fired again and the explainer's button opens the app's settings
    // page instead.
    var asked by rememberSaveable { mutableStateOf(false) }
    // Whatever the user chooses in the system dialog becomes the new camera state, and the request
    // is marked as answered either way.
    val request = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasCamera = granted
        asked = true
    }
    LaunchedEffect(Unit) {
        // Fires once on entering the screen and only if there is neither a permission nor an
        // earlier answer, so a restored denial does not prompt again.
        if (!hasCamera && !asked) request.launch(Manifest.permission.CAMERA)
    }
    // A permission changed in system settings is only noticed once the user comes back to this screen.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle so the observer moves to a new owner if it changes, and is removed
    // when the screen leaves composition.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) hasCamera = context.hasCamera()
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    val scope = rememberCoroutineScope()
    // Plain remember, not saveable: the check's coroutine dies with the composition, so a restored
    // true would leave a spinner with nothing behind it.
    var processing by remember { mutableStateOf(false) }
    // A photo that scans onto no recipe text, held for the user's call to retake or use it anyway.
    var noWriting by remember { mutableStateOf<Uri?>(null) }
    // Remembered against its captures so the viewfinder gets the same lambda across
    // recompositions; the check runs in the screen's scope and is cancelled if the screen leaves
    // composition mid-check.
    val checked: (Uri) -> Unit = remember(scope, context, onPhoto) {
        { uri: Uri ->
            processing = true
            scope.launch {
                // Compared with false rather than negated, so only an explicit no-writing answer
                // stops the photo; every other result passes through to onPhoto.
                if (ScanWriting.hasWriting(context, uri) == false) {
                    noWriting = uri
                    processing = false
                } else {
                    onPhoto(uri)
                }
            }
        }
    }
    // A null URI means the user left the picker without choosing, and nothing happens.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) checked(uri)
    }
    // Restricted to images, so the picker offers no videos; shared by the viewfinder's gallery
    // button and the explainer's second button.
    val pickPhoto = {
        gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        if (hasCamera) {
            // Keyed on the held photo so the viewfinder starts afresh once the card is dismissed.
            key(noWriting) {
                CameraViewfinder(onPicked = checked, onGallery = pickPhoto, onClose = onClose)
            }
        } else {
            // Before any answer this re-shows the system permission dialog; after one, it opens
            // this app's details page in system settings, where the resume observer notices the
            // change.
            NoCamera(
                onRequest = {
                    if (asked) context.openAppSettings() else request.launch(Manifest.permission.CAMERA)
                },
                onGallery = pickPhoto,
                onClose = onClose,
            )
        }

        // Declared after the camera content in the Box, so it draws above the viewfinder or
        // explainer.
        if (processing) {
            CircularProgressIndicator(
                color = Color.White,
                modifier = Modifier.align(Alignment.Center),
            )
        }

        // Drawn last, so it sits above everything; Retake clears the held photo, which re-keys and
        // restarts the viewfinder, while Use anyway clears it and hands the same URI to onPhoto
        // without a second check.
        noWriting?.let { photo ->
            NoWritingCard(
                onRetake = { noWriting = null },
                onAnyway = {
                    noWriting = null
                    onPhoto(photo)
                },
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

/**
 * Bottom sheet-like card offering a retake or passing the photo on anyway; navigation-bar padding
 * comes before the gutter so the card clears the system bar, the surface is drawn inside the
 * gutter, and cardPadding then insets the text and buttons.
 */
@Composable
private fun NoWritingCard(onRetake: () -> Unit, onAnyway: () -> Unit, modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(VelnoTraTheme.spacing.gutter)
            .velnoTraSurface(
                color = colors.surface,
                shape = VelnoTraTheme.shapes.panel,
                elevation = VelnoTraTheme.elevation.lift,
            )
            .padding(VelnoTraTheme.spacing.cardPadding),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        Text(
            text = stringResource(R.string.scan_no_writing_title),
            style = VelnoTraTheme.typography.cardTitle,
            color = colors.textPrimary,
        )
        Text(
            text = stringResource(R.string.scan_no_writing_body),
            style = VelnoTraTheme.typography.body,
            color = colors.textSecondary,
        )
        PrimaryButton(
            text = stringResource(R.string.scan_no_writing_retake),
            onClick = onRetake,
            modifier = Modifier.fillMaxWidth(),
        )
        VelnoTraButton(
            text = stringResource(R.string.scan_no_writing_anyway),
            onClick = onAnyway,
            style = ButtonStyle.Soft,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Live CameraX preview with a shutter, a gallery button and a close button; each capture is saved
 * to a new cache file and its file URI is handed to onPicked.
 */
@Composable
private fun CameraViewfinder(onPicked: (Uri) -> Unit, onGallery: () -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Unkeyed remember, so one controller lives for as long as this composable stays in
    // composition; a new key from the parent builds a new one.
    val controller = remember {
        LifecycleCameraController(context).apply {
            setEnabledUseCases(CameraController.IMAGE_CAPTURE)
            // Favours a quick shutter over image quality, per CameraX's capture modes.
            setImageCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
        }
    }
    // Bound to the owner so the camera follows its lifecycle, and released when the screen leaves.
    DisposableEffect(lifecycleOwner) {
        // Binding to the owner lets CameraX open and close the camera with that lifecycle;
        // unbinding on dispose lets the camera go when the viewfinder leaves.
        controller.bindToLifecycle(lifecycleOwner)
        onDispose { controller.unbind() }
    }

    // Blocks a second capture while one is in flight and dims the shutter.
    var shooting by remember { mutableStateOf(false) }
    // Capture failure text shown in the top bar in place of the framing hint.
    var error by remember { mutableStateOf<String?>(null) }
    val shoot = {
        if (!shooting) {
            shooting = true
            // Clearing the old error on each new shot brings the framing hint back while the
            // capture runs.
            error = null
            // A millisecond timestamp names the file, so each shot gets its own file.
            val file = newScanFile(context)
            val options = ImageCapture.OutputFileOptions.Builder(file).build()
            controller.takePicture(
                options,
                ContextCompat.getMainExecutor(context),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        shooting = false
                        onPicked(file.toUri())
                    }

                    override fun onError(exception: ImageCaptureException) {
                        shooting = false
                        // Drops the partial file; if the exception has no message, error becomes
                        // null and the framing hint shows again.
                        file.delete()
                        error = exception.message
                    }
                },
            )
        }
    }

    AndroidView(
        factory = { PreviewView(it).apply { scaleType = PreviewView.ScaleType.FILL_CENTER; this.controller = controller } },
        modifier = Modifier.fillMaxSize(),
    )

    Column(modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
        // Top bar: close, and the capture error or the framing hint where the width is free.
        Row(
            modifier = Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RoundButton(onClick = onClose, label = stringResource(R.string.recipes_close)) {
                VelnoTraIcon(VelnoTraIcons.close, contentDescription = null, tint = Color.White, size = 20.dp)
            }
            // Weighted to take all width left over between the close button and the spacer, so the
            // text wraps there.
            Text(
                text = error ?: stringResource(R.string.recipes_scan_fit),
                style = VelnoTraTheme.typography.captionStrong,
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f).padding(horizontal = VelnoTraTheme.spacing.sm),
            )
            // Same 44dp as RoundButton, so the hint is centred on the screen rather than in the
            // space right of the close button.
            Spacer(modifier = Modifier.size(44.dp))
        }

        Spacer(modifier = Modifier.weight(1f))

        // Bottom bar: gallery pick, the shutter, and its mirror.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = VelnoTraTheme.spacing.xl, vertical = VelnoTraTheme.spacing.xl),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            RoundButton(onClick = onGallery, label = stringResource(R.string.recipes_photo_choose)) {
                VelnoTraIcon(VelnoTraIcons.image, contentDescription = null, tint = Color.White, size = 20.dp)
            }
            // The shutter is a 76dp circle with a 4dp white ring and an 8dp gap, leaving a 60dp
            // inner disc that fades to 40% white and stops taking taps while a shot is in flight.
            Box(
                modifier = Modifier
                    .size(76.dp)
                    .clip(CircleShape)
                    .border(4.dp, Color.White, CircleShape)
                    .padding(8.dp)
                    .clip(CircleShape)
                    .background(if (shooting) Color.White.copy(alpha = 0.4f) else Color.White)
                    .clickable(
                        enabled = !shooting,
                        role = Role.Button,
                        onClickLabel = stringResource(R.string.recipes_scan_take),
                        onClick = shoot,
                    ),
            )
            // Mirrors the 44dp gallery button so SpaceBetween keeps the shutter exactly centred.
            Spacer(modifier = Modifier.size(44.dp))
        }
    }
}

@Composable
private fun NoCamera(onRequest: () -> Unit, onGallery: () -> Unit, onClose: () -> Unit) {
    // Explainer shown when the permission is missing; the two weighted spacers split the free
    // height evenly, centring the message block under the close button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.safeDrawing)
            .padding(VelnoTraTheme.spacing.md),
    ) {
        RoundButton(onClick = onClose, label = stringResource(R.string.recipes_close)) {
            VelnoTraIcon(VelnoTraIcons.close, contentDescription = null, tint = Color.White, size = 20.dp)
        }
        Spacer(modifier = Modifier.weight(1f))
        Column(
            modifier = Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            VelnoTraIcon(VelnoTraIcons.camera, contentDescription = null, tint = Color.White, size = 40.dp)
            Text(
                text = stringResource(R.string.recipes_scan_allow_title),
                style = VelnoTraTheme.typography.captionStrong,
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.md),
            )
            Text(
                text = stringResource(R.string.recipes_scan_allow_body),
                style = VelnoTraTheme.typography.caption,
                color = Color.White.copy(alpha = 0.75f),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xs, bottom = VelnoTraTheme.spacing.lg),
            )
            VelnoTraButton(
                text = stringResource(R.string.recipes_scan_allow),
                onClick = onRequest,
                leadingIcon = VelnoTraIcons.camera,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.size(VelnoTraTheme.spacing.sm))
            VelnoTraButton(
                text = stringResource(R.string.recipes_photo_choose),
                onClick = onGallery,
                leadingIcon = VelnoTraIcons.image,
                style = ButtonStyle.Secondary,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}

/** A 44dp translucent round button for the camera chrome over the live preview. */
@Composable
private fun RoundButton(onClick: () -> Unit, label: String, content: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable(role = Role.Button, onClickLabel = label, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/**
 * Reports only whether the CAMERA permission is granted; the device's hardware is not checked.
 */
private fun Context.hasCamera(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

private fun Context.openAppSettings() {
    // Opens the system details page for this package, where the user can grant the permission by
    // hand.
    startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null),
        ),
    )
}

/** A fresh cache file for one capture, under the `photos/` cache dir. */
private fun newScanFile(context: Context): File =
    File(File(context.cacheDir, "photos").apply { mkdirs() }, "scan-${System.currentTimeMillis()}.jpg")
