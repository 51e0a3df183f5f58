/*
 * Registers the profile screens as navigation destinations and shares invitation text through the
 * system share sheet. Each destination obtains its ViewModel from a LiveProfile factory, collects
 * its state with the lifecycle, and hands the screen an action set where this code fills in
 * navigation and Android work such as the photo picker, contacts, clipboard and system settings.
 * Routes for received shares and shared recipes read their arguments with toRoute and key their
 * ViewModels on those arguments. The language and about pages use no ViewModel. Every back action
 * pops the back stack through one shared lambda.
 */
package com.velnotra.feature.profile.navigation

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.velnotra.feature.profile.ui.AboutScreen
import com.velnotra.feature.profile.ui.AccountScreen
import com.velnotra.feature.profile.ui.ActivityScreen
import com.velnotra.feature.profile.ui.FamilyScreen
import com.velnotra.feature.profile.ui.InviteQrScreen
import com.velnotra.feature.profile.ui.KitchenTastesScreen
import com.velnotra.feature.profile.ui.LanguageScreen
import com.velnotra.feature.profile.ui.NotificationsScreen
import com.velnotra.feature.profile.ui.ProfileActions
import com.velnotra.feature.profile.ui.ProfileScreen
import com.velnotra.feature.profile.ui.ReceivedScreen
import com.velnotra.feature.profile.ui.SharedRecipeScreen
import com.velnotra.feature.profile.ui.SharedRecipesScreen
import com.velnotra.feature.profile.ui.SharesScreen
import com.velnotra.feature.profile.ui.languageLine
import com.velnotra.model.language.AppLanguageSetting

/** Opens the system share sheet for an invitation's [text]. */
fun shareInvitation(context: Context, text: String) {
    // ACTION_SEND carries the invitation as plain text in EXTRA_TEXT. The chooser is given no
    // title of its own.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(send, null))
}

/**
 * The profile screens (hub, account, family, activity, notifications, tastes, language, about,
 * shares) as destinations, backed by the ViewModels that [LiveProfile] builds. Without [live]
 * nothing is registered.
 */
fun NavGraphBuilder.profileGraph(navController: NavController, live: LiveProfile?) {
    // With no LiveProfile, the graph gets none of these destinations.
    live ?: return
    // The Boolean result of popBackStack is discarded, since the lambda returns Unit.
    val onBack: () -> Unit = { navController.popBackStack() }

    composable<ProfileRoute> {
        // The factory lambda runs only when this back stack entry has no ViewModel of this type
        // yet; recompositions reuse the existing one.
        val vm = viewModel { live.root() }
        val state by vm.state.collectAsStateWithLifecycle()
        val refresh by vm.refresh.collectAsStateWithLifecycle()
        val context = LocalContext.current
        // Every return to the hub re-reads it; a read already running is not doubled.
        LaunchedEffect(vm, block = ProfileRefreshEffect(vm))
        // The picker returns a null Uri when the person backs out, which leaves the photo
        // unchanged.
        val pick = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            if (uri != null) vm.setPhoto(ReadPickedPhoto(context, uri))
        }
        // The language line is overwritten on every recomposition from the app's language setting
        // rather than taken from the ViewModel. The version name is read once per context. Both
        // invite and family open FamilyRoute, and only the invite one sets invite = true. Choosing
        // or removing a photo first dismisses the photo sheet; the remove action is built and
        // invoked on the spot.
        ProfileScreen(
            state = state.copy(languageLine = languageLine(AppLanguageSetting.chosen(context))),
            refreshState = refresh,
            version = remember(context) { context.packageManager.getPackageInfo(context.packageName, 0).versionName },
            actions = ProfileActions(
                onBack = onBack,
                onFamily = { navController.navigate(FamilyRoute()) },
                onInviteFamily = { navController.navigate(FamilyRoute(invite = true)) },
                onFollow = { navController.navigate(FollowPeopleRoute) },
                onActivity = { navController.navigate(ActivityRoute) },
                onTastes = { navController.navigate(KitchenTastesRoute) },
                onSharing = { navController.navigate(SharesRoute) },
                onNotifications = { navController.navigate(NotificationsRoute) },
                onLanguage = { navController.navigate(LanguageRoute) },
                onAccount = { navController.navigate(AccountRoute) },
                onAbout = { navController.navigate(AboutRoute) },
                onSignOut = AskSignOutAction(vm),
                onConfirmSignOut = SignOutAction(vm),
                onDismissSignOut = DismissSignOutAction(vm),
                onRefresh = PullToRefreshAction(vm),
                onPhoto = vm::openPhotoSheet,
                onChoosePhoto = {
                    vm.dismissPhotoSheet()
                    pick.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                },
                onRemovePhoto = {
                    vm.dismissPhotoSheet()
                    RemovePhotoAction(vm)()
                },
                onDismissPhotoSheet = DismissPhotoSheetAction(vm),
                onDismissNotice = DismissNoticeAction(vm),
            ),
        )
    }

    composable<AccountRoute> {
        val vm = viewModel { live.account() }
        val state by vm.state.collectAsStateWithLifecycle()
        val context = LocalContext.current
        // When live.google is null, onConfirmWithGoogle is null too. Otherwise the tokens are
        // fetched at click time with the current context.
        val google = live.google
        AccountScreen(
            state = state,
            actions = vm.actions.copy(
                onBack = onBack,
                onOpenFamily = { navController.navigate(FamilyRoute()) },
                onConfirmWithGoogle = google?.let { g -> { vm.confirmWithGoogle(g.tokens(context)) } },
            ),
        )
    }

    composable<FamilyRoute> { entry ->
        val vm = viewModel { live.family() }
        // Kept as a State object, not delegated, so it can be handed to ShareInvitationEffect.
        val state = vm.state.collectAsStateWithLifecycle()
        val context = LocalContext.current
        // A remembered flag handed to OpenInviteOnce together with the back stack entry.
        val inviteRaised = remember { mutableStateOf(false) }
        // FamilyRoute(invite = true) opens the invite sheet once.
        LaunchedEffect(vm, block = OpenInviteOnce(entry, vm.actions.onInvite, inviteRaised))
        // Keyed on shareText, so the effect restarts each time a new share text appears.
        LaunchedEffect(state.value.shareText, block = ShareInvitationEffect(state, context, vm))
        // A number picked from the phone's contacts fills the invite; the pick grants reading
        // that one row.
        val pickContact = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val row = result.data?.data ?: return@rememberLauncherForActivityResult
            // The projection lists DISPLAY_NAME before NUMBER, so column 0 is the name and column
            // 1 the number. use closes the cursor, and a null cell becomes an empty string.
            context.contentResolver.query(row, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null)?.use { c ->
                if (c.moveToFirst()) vm.actions.onContactPicked(c.getString(0).orEmpty(), c.getString(1).orEmpty())
            }
        }
        // An invite shown as a QR covers the family page until it is closed or sent as a message.
        val qr = state.value.qr
        // extraContent is null whenever there is no QR. onCopyLink gives copyLink a callback that
        // places the URL on the clipboard as plain text with no label; if the clipboard service is
        // missing, nothing is copied.
        FamilyScreen(
            state = state.value,
            actions = vm.actions.copy(
                onBack = onBack,
                onPickContact = { pickContact.launch(Intent(Intent.ACTION_PICK, Phone.CONTENT_URI)) },
                onCopyLink = { address -> vm.copyLink(address) { url -> context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(null, url)) } },
                onOpenInvite = live.openInvite,
            ),
            extraContent = qr?.let { { InviteQrScreen(qr = it, onBack = vm.actions.onCloseQr, onSend = vm.actions.onQrAsMessage) } },
        )
    }

    composable<ActivityRoute> {
        val vm = viewModel { live.activity() }
        val state by vm.state.collectAsStateWithLifecycle()
        // Retry reloads through the same ViewModel.
        ActivityScreen(state = state, onBack = onBack, onRetry = LoadActivityAction(vm))
    }

    composable<NotificationsRoute> {
        val vm = viewModel { live.notifications() }
        val state by vm.state.collectAsStateWithLifecycle()
        val context = LocalContext.current
        // Re-checked on every resume, so turning notifications on in the system settings shows.
        var blocked by remember { mutableStateOf(false) }
        // The block runs on every resume and must return a pause-or-dispose handler, which
        // NotificationsBlockedPauseEffect supplies. blocked stays false until the first resume.
        LifecycleResumeEffect(context) {
            blocked = !NotificationManagerCompat.from(context).areNotificationsEnabled()
            NotificationsBlockedPauseEffect(this)
        }
        // systemBlocked comes from the system check above, not from the ViewModel. onTurnOn opens
        // this app's notification settings page.
        NotificationsScreen(
            state = state.copy(systemBlocked = blocked),
            onBack = onBack,
            onToggle = ToggleNotificationAction(vm),
            onRetry = LoadNotificationsAction(vm),
            onNoticeAction = DismissNotificationNoticeAction(vm),
            onTurnOn = {
                context.startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName),
                )
            },
        )
    }

    composable<KitchenTastesRoute> {
        val vm = viewModel { live.tastes() }
        val state by vm.state.collectAsStateWithLifecycle()
        KitchenTastesScreen(state = state, actions = vm.actions.copy(onBack = onBack))
    }

    composable<LanguageRoute> {
        val context = LocalContext.current
        // The local copy is set at once, so the new choice shows before any activity recreate.
        var language by remember { mutableStateOf(AppLanguageSetting.chosen(context)) }
        LanguageScreen(
            language = language,
            onBack = onBack,
            onSelect = { picked ->
                AppLanguageSetting.choose(context, picked)
                language = picked
                // From Android 13 the framework restarts the activity in the new language; before
                // that the activity is recreated to read its strings again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) (context as? Activity)?.recreate()
            },
        )
    }

    composable<AboutRoute> {
        val context = LocalContext.current
        val check = live.updateCheck
        // When there is no update check, status is null and the screen receives a null
        // updateCheck.
        val status = check?.status?.collectAsState()
        AboutScreen(
            version = remember(context) { context.packageManager.getPackageInfo(context.packageName, 0).versionName },
            updateCheck = status?.value,
            onBack = onBack,
            onCheckUpdates = { check?.checkNow() },
            onOpenLink = { url -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
        )
    }

    composable<SharesRoute> { entry ->
        val vm = viewModel { live.shares() }
        val state by vm.state.collectAsStateWithLifecycle()
        // A received share dropped on its page comes back as the dropped family's name.
        val dropped = entry.savedStateHandle.getStateFlow<String?>("droppedNotice", null).collectAsStateWithLifecycle()
        // Keyed on the dropped name, so the effect runs again for each new value.
        LaunchedEffect(dropped.value, block = DroppedNoticeEffect(dropped, vm, entry))
        SharesScreen(
            state = state,
            actions = vm.actions.copy(
                onBack = onBack,
                onOpenReceived = { id ->
                    vm.received(id)?.let { share ->
                        navController.navigate(ReceivedRoute(familyName = share.otherFamilyName, shareId = share.id, sharedBy = share.startedBy))
                    }
                },
            ),
        )
    }

    composable<ReceivedRoute> { entry ->
        val route = entry.toRoute<ReceivedRoute>()
        // A missing share id becomes an empty string, both for the ViewModel key and for the
        // factory arguments.
        val shareId = route.shareId.orEmpty()
        val vm = viewModel(key = "received-$shareId") { live.received(shareId, route.familyName, route.sharedBy) }
        val state = vm.state.collectAsStateWithLifecycle()
        val dropped = vm.dropped.collectAsStateWithLifecycle()
        // This overload is called directly in composition with the navController, not as a
        // LaunchedEffect block.
        DroppedNoticeEffect(dropped, navController, state)
        ReceivedScreen(
            state = state.value,
            onBack = onBack,
            onTheirRecipes = { navController.navigate(SharedRecipesRoute(route.familyName, route.shareId)) },
            onOpenRecipe = { ref, name -> navController.navigate(SharedRecipeRoute(route.familyName, name, route.shareId, ref)) },
            onStatusAction = ReceivedLoadAction(vm),
            onDrop = ReceivedAskDropAction(vm),
            onConfirmDrop = ReceivedConfirmDropAction(vm),
            onDismissDrop = ReceivedDismissDropAction(vm),
        )
    }

    composable<SharedRecipesRoute> { entry ->
        val route = entry.toRoute<SharedRecipesRoute>()
        val shareId = route.shareId.orEmpty()
        val vm = viewModel(key = "shared-$shareId") { live.sharedRecipes(shareId, route.familyName) }
        val state by vm.state.collectAsStateWithLifecycle()
        SharedRecipesScreen(
            state = state,
            onBack = onBack,
            onRecipeClick = { ref ->
                val name = state.recipes.firstOrNull { it.ref == ref }?.dish?.name.orEmpty()
                navController.navigate(SharedRecipeRoute(route.familyName, name, route.shareId, ref))
            },
            onLoadMore = SharedRecipesLoadMoreAction(vm),
            onRetry = SharedRecipesLoadAction(vm),
            onNoticeAction = SharedRecipesDismissNoticeAction(vm),
        )
    }

    composable<SharedRecipeRoute> { entry ->
        val route = entry.toRoute<SharedRecipeRoute>()
        val shareId = route.shareId.orEmpty()
        val ref = route.ref.orEmpty()
        // The key combines share and ref, so each recipe of each share gets its own ViewModel.
        val vm = viewModel(key = "shared-$shareId-$ref") { live.sharedRecipe(shareId, ref, route.familyName, route.name) }
        val state by vm.state.collectAsStateWithLifecycle()
        SharedRecipeScreen(state = state, onBack = onBack, onRetry = LoadSharedRecipeAction(vm))
    }
}
