package com.velnotra.feature.recipes.cooksnap

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

private val ClipInk = Color(0xFF2A2521)
private val ClipGlow = Color(0xFFE8A35A)
private val ClipLabel = Color(0xFFE8C9A0)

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
    val current by CookSessions.current.collectAsStateWithLifecycle()
    // With no session the composable returns before emitting anything, so the caller's modifier
    // and CookTuck.clipBounds are left untouched.
    val session = current ?: return
    val open = stringResource(R.string.cook_clip_open)
    val take = stringResource(R.string.cook_take_photo)

    // The bounds reported to CookTuck are taken after the outer padding and before clip and inner
    // padding, so they match the visible rounded pill.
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
        val fan = 28 + 16
        // Width grows 14dp per extra photo from a 44dp base, matching the 14dp offsets below: one
        // photo gives 44dp, three give 44 + 28 = 72dp, with the last photo at x = 28 ending at
        // 68dp. With no photos the width is also 44dp, so the outline takes the same space.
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
            // Later photos draw over earlier ones, and each sits 2dp higher (y = 4, 2, 0), so the
            // last in list order is on top. Photo 0 at y = 4 with 40dp height ends exactly at the
            // 44dp box height.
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
        // Weight makes the text column take only the leftover width, so long text ellipsizes
        // instead of pushing the camera button out.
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
            // This counts every step in the session, not just the three photos shown.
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
        // A separate click target inside the clip, so tapping it calls onCamera rather than
        // onOpen.
        Box(
            Modifier
                .size(46.dp)
                .clip(CircleShape)
                .background(VelnoTraTheme.colors.accent)
                .semantics { contentDescription = take }
                .clickable(role = Role.Button, onClickLabel = take, onClick = onCamera),
            contentAlignment = Alignment.Center,
        ) {
            // No description here; the enclosing button already carries it.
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
