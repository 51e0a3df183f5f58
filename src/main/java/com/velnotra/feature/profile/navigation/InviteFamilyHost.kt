package com.velnotra.feature.profile.navigation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velnotra.feature.profile.live.InviteFamilyViewModel
import com.velnotra.feature.profile.ui.InviteFamilyActions
import com.velnotra.feature.profile.ui.InviteFamilySheet
import com.velnotra.model.text.resolve

/**
 * Glue for the invite-family sheet: builds the keyed
 * [InviteFamilyViewModel], registers the `READ_CONTACTS` runtime
 * prompt, runs the Android share intent for the invitation text,
 * and forwards the ViewModel's [InviteFamilyActions] into
 * [InviteFamilySheet].
 */
@Composable
fun BoxScope.InviteFamilyHost(
    visible: Boolean,
    sheetKey: Int,
    onClose: () -> Unit,
    create: () -> InviteFamilyViewModel,
) {
    // The key includes sheetKey, so a new sheetKey gets a fresh ViewModel while the same key
    // reuses the stored one; create() runs only when none is stored yet.
    val viewModel =
        viewModel(key = "invite-family-$sheetKey") { create() }
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Contacts permission round-trip: the answer goes straight to the ViewModel.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = viewModel::contactsAnswered,
    )

    // Each new share text opens the system share sheet, then is
    // acknowledged to the ViewModel.
    LaunchedEffect(state.shareText) {
        // The effect restarts whenever shareText changes; null means nothing is waiting to be
        // shared.
        val text = state.shareText ?: return@LaunchedEffect
        shareInvitation(context, text.resolve(context.resources))
        // Acknowledged only after shareInvitation returns, so if it throws, onShared is never
        // called.
        viewModel.actions.onShared()
    }

    InviteFamilySheet(
        visible = visible,
        state = state,
        actions = viewModel.actions.copy(
            // The ViewModel decides how to continue from the permission
            // as it is at the time of the tap (see chooseContacts).
            onChooseContacts =
                { viewModel.chooseContacts(context.canReadContacts()) },
            // If the permission prompt can't be launched, treat it as denied.
            onAllowContacts = {
                runCatching {
                    permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                }.onFailure { viewModel.contactsAnswered(false) }
            },
            onClose = onClose,
        ),
    )
}

/**
 * Checked fresh on every call rather than cached, so a permission changed in system settings is
 * seen on the next tap.
 */
private fun Context.canReadContacts(): Boolean =
    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) ==
        PackageManager.PERMISSION_GRANTED
