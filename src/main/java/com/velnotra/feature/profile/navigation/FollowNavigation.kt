/*
 * Registers three navigation destinations (a person card, a people list and a follow-request
 * list), each taking its ViewModel from LiveFollows and collecting that ViewModel's state flow
 * with lifecycle awareness. The person and request destinations reload on every resume except the
 * first one after they enter composition. The people list loads when it enters composition and
 * again whenever the find-people sheet closes. The sheet host builds a separate ViewModel for each
 * opening, asks for the contacts permission and shares invitation text when the sheet's state
 * supplies it. It then reports the share back to the sheet.
 */
package com.velnotra.feature.profile.navigation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.velnotra.feature.profile.ui.FollowActions
import com.velnotra.feature.profile.ui.FollowPeopleScreen
import com.velnotra.feature.profile.ui.FollowRequestsScreen
import com.velnotra.feature.profile.ui.FollowSamples
import com.velnotra.feature.profile.ui.FollowSheet
import com.velnotra.feature.profile.ui.PersonLoadingScreen
import com.velnotra.feature.profile.ui.PersonScreen
import com.velnotra.feature.profile.ui.SendRecipeSheet
import com.velnotra.model.text.resolve

/**
 * The follow screens (person · find people · requests) as destinations,
 * all backed by the ViewModels that [LiveFollows] builds.
 */
fun NavGraphBuilder.followGraph(navController: NavController, live: LiveFollows) {
    // The Boolean from popBackStack is dropped so one lambda can fill every onBack slot below.
    val onBack: () -> Unit = { navController.popBackStack() }

    composable<PersonRoute> { backStack ->
        val id = backStack.toRoute<PersonRoute>().id
        // key by person id so two people never share one ViewModel
        val person = viewModel(key = "person-$id") { live.person(id) }
        // A null state means the card has not arrived yet, and failed tells the loading screen
        // whether to offer its retry.
        val uiState by person.state.collectAsStateWithLifecycle()
        val failed by person.failed.collectAsStateWithLifecycle()
        // the first resume is skipped; every later resume re-reads the card
        val sentLoad = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
        // sentLoad lives in composition, so it resets each time the destination re-enters
        // composition, and the first resume after that is skipped again.
        androidx.lifecycle.compose.LifecycleResumeEffect(person) {
            if (sentLoad.value) person.load() else sentLoad.value = true
            // LifecycleResumeEffect requires an onPauseOrDispose result, and there is nothing to
            // undo on pause here.
            onPauseOrDispose { }
        }
        // the recipe sheet is transient UI state owned at this route
        var sendOpen by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
        // The send sheet's state exists only in this remember, so every edit replaces it with a
        // copy, and it is lost when the route leaves composition.
        var send by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(FollowSamples.send) }
        // Copying the delegated property into a local val lets the null check smart-cast card to
        // non-null.
        val card = uiState
        if (card == null) {
            // loading skeleton until the card arrives; retry reloads
            PersonLoadingScreen(failed, onBack, { person.load() })
        } else {
            // Both children share one full-size Box, and the sheet is drawn after PersonScreen, so
            // it sits on top.
            androidx.compose.foundation.layout.Box(androidx.compose.ui.Modifier.fillMaxSize()) {
                PersonScreen(
                    state = card,
                    actions = FollowActions(
                        onBack = onBack,
                        onPersonAction = { person.act() },
                        onSharePlan = { shared -> person.sharePlan(shared) },
                        onSendRecipe = { sendOpen = true },
                    ),
                )
                // The sheet stays composed and visible decides whether it shows. onTogglePick
                // flips picked only on the entry whose id matches: picking "a" among a and b
                // changes only a.
                SendRecipeSheet(
                    visible = sendOpen,
                    state = send,
                    actions = FollowActions(
                        onCloseSheet = { sendOpen = false },
                        onQuery = { query -> send = send.copy(query = query) },
                        onNote = { text -> send = send.copy(note = text) },
                        onTogglePick = { id ->
                            send = send.copy(
                                people = send.people.map { p -> if (p.id == id) p.copy(picked = !p.picked) else p },
                            )
                        },
                    ),
                )
            }
        }
    }
    composable<FollowPeopleRoute> {
        // This ViewModel has no key, so it is scoped to this back stack entry.
        val people = viewModel { live.people() }
        val uiState by people.state.collectAsStateWithLifecycle()
        var sheetOpen by remember { mutableStateOf(false) }
        // bumped on every opening so the sheet gets a fresh ViewModel
        var sheetKey by remember { mutableStateOf(0) }
        // A Unit key runs the load once each time the destination enters composition, not on
        // recomposition.
        LaunchedEffect(Unit) {
            people.load()
        }
        // copy keeps the ViewModel's other actions and replaces only the navigation and
        // sheet-opening ones.
        val actions = people.actions.copy(
            onBack = onBack,
            onOpenPerson = { navController.navigate(PersonRoute(it)) },
            onOpenRequests = { navController.navigate(FollowRequestsRoute) },
            onFindPeople = {
                sheetKey++
                sheetOpen = true
            },
        )
        // FollowSheetHost extends BoxScope, so it must be composed in the box scope that
        // FollowPeopleScreen's trailing content provides.
        FollowPeopleScreen(uiState, actions) {
            // Before any opening, the host is composed invisibly with key 0. The first tap bumps
            // sheetKey to 1 before showing, giving the ViewModel key follow-sheet-1.
            FollowSheetHost(
                visible = sheetOpen,
                sheetKey = sheetKey,
                onClose = {
                    sheetOpen = false
                    people.load()
                },
                live = live,
                openPerson = { navController.navigate(PersonRoute(it)) },
                openRequests = { navController.navigate(FollowRequestsRoute) },
            )
        }
    }
    composable<FollowRequestsRoute> {
        val requests = viewModel { live.requests() }
        val uiState by requests.state.collectAsStateWithLifecycle()
        // the first resume is skipped; every later resume reloads the requests
        val sentLoad = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
        androidx.lifecycle.compose.LifecycleResumeEffect(requests) {
            // This follows the same skip-first-resume rule as the person route, with its own
            // sentLoad.
            if (sentLoad.value) requests.load() else sentLoad.value = true
            onPauseOrDispose { }
        }
        // Only onBack is overridden, and every other request action comes from the ViewModel.
        FollowRequestsScreen(uiState, requests.actions.copy(onBack = onBack))
    }
}

// checks the contacts permission without asking for it
private fun canReadContacts(context: Context): Boolean =
    ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.READ_CONTACTS,
    ) == PackageManager.PERMISSION_GRANTED

/**
 * Hosts the follow sheet: its own ViewModel per [sheetKey], the contacts
 * permission request and the sharing of invitations.
 */
@Composable
fun BoxScope.FollowSheetHost(
    visible: Boolean,
    sheetKey: Int,
    onClose: () -> Unit,
    live: LiveFollows,
    openPerson: (String) -> Unit,
    openRequests: () -> Unit,
) {
    // key by the opening counter so a reopened sheet never reuses the dismissed instance
    val sheet = viewModel(key = "follow-sheet-$sheetKey") { live.sheet() }
    // state is read unconditionally below, so the sheet ViewModel's state is non-null here.
    val state by sheet.state.collectAsStateWithLifecycle()
    // refresh the sheet on every resume
    androidx.lifecycle.compose.LifecycleResumeEffect(sheet) {
        // Unlike the routes above, the first resume is not skipped, so shown runs as soon as the
        // host resumes.
        sheet.shown()
        onPauseOrDispose { }
    }
    val context = LocalContext.current
    // share the invitation once the sheet produces its text
    androidx.compose.runtime.LaunchedEffect(state.shareText) {
        // The effect is keyed on shareText, so it reruns only when the value changes. The same
        // text produced twice in a row starts one share.
        val appSheet = state.shareText ?: return@LaunchedEffect
        // The text is resolved against the current resources, so it follows the active locale and
        // configuration.
        val text = appSheet.resolve(context.resources)
        shareInvitation(context, text)
        // shared is called only after shareInvitation returns, and it is skipped if the effect is
        // cancelled first.
        sheet.shared()
    }
    // The granted Boolean from RequestPermission goes straight to contactsAnswered.
    val launcher = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
        sheet::contactsAnswered,
    )
    // onFindPeople only checks the contacts permission at the moment of the tap and never asks for
    // it; asking happens through onAllowContacts.
    FollowSheet(
        visible = visible,
        state = state,
        actions = sheet.actions.copy(
            onAllowContacts = {
                // a launch that fails counts as a denial
                try {
                    launcher.launch(Manifest.permission.READ_CONTACTS)
                } catch (throwable: Throwable) {
                    // Catching Throwable means any exception from launch reaches the sheet as a
                    // false answer.
                    sheet.contactsAnswered(false)
                }
            },
            onFindPeople = { sheet.findPeople(canReadContacts(context)) },
            onOpenPerson = openPerson,
            onOpenRequests = openRequests,
            onCloseSheet = onClose,
        ),
    )
}
