package com.velnotra.feature.recipes.cooksnap

import androidx.camera.core.ImageCapture
import androidx.camera.view.LifecycleCameraController
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.ConfirmTone
import com.velnotra.designsystem.component.shell.BottomActionBar
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.feature.recipes.R

private fun cameraFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setCameraFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

@Composable
private fun rememberShooter(store: StepStore): Shooter {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Built once per composition with no keys, so the controller keeps the first context it was
    // given.
    val shooter = remember {
        Shooter(LifecycleCameraController(context).apply {
            // Image capture only, tuned for the lowest shutter latency.
            setEnabledUseCases(LifecycleCameraController.IMAGE_CAPTURE)
            imageCaptureMode = ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY
        }, store)
    }
    // Keyed on the lifecycle owner, so a new owner unbinds the old one and binds again. Leaving
    // composition also discards every capture held in the store.
    DisposableEffect(lifecycleOwner) {
        shooter.controller.bindToLifecycle(lifecycleOwner)
        onDispose {
            shooter.controller.unbind()
            shooter.store.discardAll()
        }
    }
    return shooter
}

@Composable
fun CookProgressScreen(
    onCamera: () -> Unit,
    onDone: () -> Unit,
    onBack: () -> Unit,
) {
    val sessionState = CookSessions.current.collectAsStateWithLifecycle()
    // Plain remember, so the open discard sheet is lost on configuration change.
    val discardState = remember { mutableStateOf(false) }
    val session = cookSessionValue(sessionState)

    // Keyed on whether the session is null, so this runs again only when that changes. Once the
    // session is gone it navigates back.
    LaunchedEffect(session == null) {
        if (session == null) {
            onBack()
        }
    }

    // With no session, nothing is drawn while the back navigation is pending.
    if (session == null) {
        return
    }

    VelnoTraScaffold(
        bottomBar = {
            BottomActionBar(elevated = true) {
                bottomActionBarContent(onCamera, onDone, session, discardState, this)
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
            screenListContent(session, onBack, onCamera, this)
        }
    }
}

private fun discardVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setDiscardVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
