package com.velnotra.feature.recipes.cooksnap

import android.Manifest
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R
import kotlinx.coroutines.launch

/**
 * Offers a photo, resuming the current session, or deferring. Dismissing the sheet counts as
 * deferring.
 */
@Composable
private fun BoxScope.CookWelcomeBack(visible: Boolean, onPhoto: () -> Unit, onResume: () -> Unit, onLater: () -> Unit) {
    val current by CookSessions.session.collectAsState()
    val session = current
    VelnoTraModalSheet(
        title = stringResource(R.string.cook_welcome_title),
        body = stringResource(R.string.cook_welcome_body),
        visible = visible,
        onDismiss = onLater,
        content = {
            PrimaryButton(stringResource(R.string.cook_welcome_photo), onClick = onPhoto, modifier = Modifier.fillMaxWidth())
            // Resuming only makes sense when the session still has steps.
            VelnoTraButton(stringResource(R.string.cook_welcome_done), onClick = onResume, modifier = Modifier.fillMaxWidth(), style = ButtonStyle.Soft, enabled = session?.steps?.isNotEmpty() == true)
            Text(
                stringResource(R.string.cook_welcome_later),
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(role = Role.Button, onClick = onLater).padding(10.dp),
                color = VelnoTraTheme.colors.accentText, style = VelnoTraTheme.typography.label, textAlign = TextAlign.Center
            )
        },
        showHandle = true
    ) {}
}

/**
 * Asks whether to stay, save the step photos and leave, or leave and drop them. Leaving happens
 * only through onLeave.
 */
@Composable
fun BoxScope.LeaveCookedRecipe(visible: Boolean, onStay: () -> Unit, onLeave: () -> Unit) {
    val context = LocalContext.current
    // This scope ends when this composable leaves the composition, which cancels a save still in
    // progress.
    val appScope = rememberCoroutineScope()
    var saving by remember { mutableStateOf(false) }
    // Clears the session before leaving, so nothing from this recipe is left behind.
    val discard = { CookSessions.discard(); onLeave() }
    // Flags saving before the coroutine starts so every action in the sheet is disabled at once.
    // The session is discarded only when the photos were saved; a missing session or a failed save
    // re-enables the sheet and stays on the recipe.
    val keepPhotos: () -> Unit = { saving = true; appScope.launch {
        // Read when the coroutine runs, not when the sheet was composed, so the latest steps are
        // saved.
        val session = CookSessions.session.value
        if (session != null && PhotoAlbum.savePhotos(context, session.steps)) {
            discard()
        } else {
            saving = false
            onStay()
        }
    } }
    // A denied permission only shows a toast; the session and sheet stay as they are, and a later
    // tap asks again.
    val requestPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) keepPhotos() else Toast.makeText(context, context.getString(R.string.cook_leave_photos_denied), Toast.LENGTH_LONG).show() }
    VelnoTraModalSheet(
        title = stringResource(R.string.cook_leave_title),
        body = stringResource(R.string.cook_leave_body),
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
        showHandle = true
    ) {}
}
