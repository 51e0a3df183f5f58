/*
 * Wires the invite screens to app-level state. The accept route builds its view model from the
 * passed dependencies, then replaces four of its actions with callbacks that act on the pending
 * invite, the auth repository or a share sheet. The paste route keeps a throwaway draft and error
 * in local Compose state. On continue, it parses the draft into an invite ref and hands it to the
 * pending invite.
 */
package com.velnotra.feature.auth.invite

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velnotra.data.repository.AuthRepository
import com.velnotra.domain.invite.InviteLink
import com.velnotra.domain.invite.InviteRef
import com.velnotra.domain.invite.PendingInvite
import com.velnotra.domain.profile.InvitationLinks
import com.velnotra.domain.profile.InvitationsForMe
import com.velnotra.feature.auth.R
import com.velnotra.model.session.Me
import com.velnotra.model.session.SessionState
import com.velnotra.model.text.UiText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText
import kotlinx.coroutines.launch

/**
 * Stateful invite route. Builds its [InviteAcceptViewModel] by hand from the props passed in.
 * Also handles the app-level side effect of a successful accept: retiring the now-used pending ref.
 */
@Composable
internal fun InviteRoute(
    ref: InviteRef,
    me: Me,
    links: InvitationLinks,
    invitationsForMe: InvitationsForMe,
    auth: AuthRepository,
    pending: PendingInvite,
) {
    val scope = rememberCoroutineScope()
    // The initializer runs only when no view model exists yet for this owner. Later recompositions
    // with a different ref or me reuse the first instance. meNow reads the session each time it is
    // called and falls back to the me prop unless the user is signed in.
    val vm: InviteAcceptViewModel = viewModel(
        initializer = {
            InviteAcceptViewModel(
                ref = ref,
                links = links,
                forMe = invitationsForMe,
                auth = auth,
                me = me,
                onFinished = { pending.clear() },
                meNow = { (auth.session.value as? SessionState.SignedIn)?.me ?: me },
            )
        },
    )
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The copy keeps every other view-model action. Keying each remembered lambda keeps it stable
    // until its inputs change. onAskNew is keyed on state so it reads the latest askMessage.
    val actions = vm.actions.copy(
        onNotNow = remember(pending) { pending::clear },
        onPasteAnother = remember(pending) { pending::paste },
        onOtherAccount = remember(scope, auth) { { scope.launch { auth.signOut() } } },
        onAskNew = remember(state, context) {
            {
                // With no askMessage the tap does nothing; otherwise the message is resolved
                // against the current resources before sharing.
                state.askMessage?.let { message ->
                    shareAsk(context, message.resolve(context.resources))
                }
            }
        },
    )
    InviteAcceptScreen(state = state, actions = actions)
}

/** The paste screen. Fully state-hoisted; this owns only the throwaway form. */
@Composable
internal fun InvitePasteRoute(
    pending: PendingInvite,
    pasting: Boolean,
) {
    val context = LocalContext.current
    var draft by remember { mutableStateOf("") }
    var draftError by remember { mutableStateOf<UiText?>(null) }
    // The pasting flag is exposed to the screen as signedIn.
    val state = InvitePasteUiState(text = draft, error = draftError, signedIn = pasting)
    val actions = InvitePasteActions(
        onTextChange = remember {
            { value ->
                draft = value
                // Any edit clears a previous error, so an error never outlives the text that
                // caused it.
                draftError = null
            }
        },
        onPasteFromClipboard = remember(context) {
            {
                val pasted = clipboardText(context)
                if (!pasted.isNullOrBlank()) {
                    draft = pasted
                    draftError = null
                } else {
                    // Keep the current draft; only report the empty clipboard.
                    draftError = uiText(R.string.paste_error_empty_clipboard)
                }
            }
        },
        onContinue = remember(pending) {
            {
                // A null parse means no link was found. The draft stays untouched and only the
                // error is set.
                val parsed = InviteLink.fromPaste(draft)
                if (parsed == null) draftError = uiText(R.string.paste_error_no_link) else pending.open(parsed)
            }
        },
        onClose = remember(pending) { pending::clear },
        onCheckMine = remember(pending) { { pending.open(InviteRef.ForMe) } },
    )
    InvitePasteScreen(state = state, actions = actions)
}

/** The first clipboard item coerced to text, or null when the clipboard is empty/unavailable. */
private fun clipboardText(context: Context): String? {
    // A missing clipboard service yields null, which the paste action reports as an empty
    // clipboard.
    val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return null
    val clip = clipboard.primaryClip?.takeIf { it.itemCount > 0 } ?: return null
    // coerceToText turns non-text clip items into a text form, so a copied link URI still yields a
    // string.
    return clip.getItemAt(0)?.coerceToText(context)?.toString()
}
