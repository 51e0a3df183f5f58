package com.velnotra.feature.recipes.cooksnap

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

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
    // Seeded from context.hasCamera() so the entry prompt below only fires when that reports
    // false. A denial from the launcher sets it back to false, which keeps the placeholder on
    // screen.
    var permitted by remember { mutableStateOf(context.hasCamera()) }
    val askPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        permitted = it
    }
    // Ask for the camera once on entry if it isn't granted yet.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this asks only on first entry into composition. After a denial, the
        // placeholder's allow button is the only way to ask again.
        if (!permitted) askPermission.launch(Manifest.permission.CAMERA)
    }

    // Up to 20 photos at once from the system picker.
    val gallery = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(20),
    ) { uris -> if (uris.isNotEmpty()) store.addPicked(context, uris) }
    // The gallery path doesn't depend on camera permission, so the pick button works even while
    // the camera is refused. A cancelled pick returns an empty list, and that is ignored.
    val pickImages = {
        gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    // A null step list counts as no steps, so the header reads step 1 and Done stays disabled.
    val taken = steps.orEmpty()
    // No shooter exists until permission is granted. A null shooter shows the placeholder, hides
    // the failure message and disables the shutter.
    val shooter = if (permitted) rememberShooter(store) else null

    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
        // The viewfinder is the screen, not a window in it.
        if (shooter != null) {
            AndroidView(
                factory = { ctx ->
                    PreviewView(ctx).apply {
                        // FILL_CENTER crops the feed to cover the whole screen instead of
                        // letterboxing it.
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
                VelnoTraButton(
                    text = stringResource(R.string.cook_camera_allow),
                    onClick = { askPermission.launch(Manifest.permission.CAMERA) },
                    modifier = Modifier.fillMaxWidth(),
                    leadingIcon = VelnoTraIcons.camera,
                )
            }
        }

        // Drawn after the preview, so these controls sit on top of it. Only the controls are inset
        // from system bars and cutouts, while the preview runs edge to edge.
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

            // Pushes the failure message, the strip and the controls to the bottom of the screen.
            Spacer(Modifier.weight(1f))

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

            if (taken.isNotEmpty()) {
                val strip = rememberLazyListState()
                LaunchedEffect(taken.size) {
                    // lastIndex is -1 on an empty list, which is why the strip and this effect
                    // only exist when there is at least one step. The effect is keyed on the
                    // count, so it scrolls to the newest item whenever a step is added or removed.
                    strip.animateScrollToItem(taken.lastIndex)
                }
                LazyRow(
                    state = strip,
                    contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.md),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    itemsIndexed(taken) { index, _ -> cookCameraStripItem(taken, index) }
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
                // Same number as the header, e.g. with 3 steps taken both read step 4.
                val shootLabel = stringResource(R.string.cook_camera_shoot, taken.size + 1)
                // While a shot is in progress the disc dims and its click is disabled, so a second
                // tap can't start another capture before the first one ends.
                val busy = shooter?.taking == true
                // The shutter is an 82dp circle with a 5dp white ring drawn inside its edge, then
                // inset 9dp on each side before the fill, so the inner disc is 82 - 2 × 9 = 64dp
                // across, with a dark gap between ring and disc.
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
