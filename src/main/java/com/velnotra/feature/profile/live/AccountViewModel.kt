/*
 * Holds the Account screen's state in one private Model, renders it into an AccountUiState, and
 * exposes the callbacks that open sheets, edit typed text and call AccountSettings to rename,
 * change email or delete. Sign-in methods and household members load together, and members decide
 * whether delete is offered. When a change fails because it needs a recent sign-in, fail opens a
 * ConfirmItsYou sheet and stores the failed change in afterSignIn. After the user confirms through
 * submitCode or confirmWithGoogle, confirmed runs that stored change once.
 */
package com.velnotra.feature.profile.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.google.GoogleIdTokens
import com.velnotra.domain.profile.AccountSettings
import com.velnotra.domain.profile.Household
import com.velnotra.domain.profile.LeaveRule
import com.velnotra.domain.profile.StepUp
import com.velnotra.feature.profile.R
import com.velnotra.feature.profile.ui.AccountActions
import com.velnotra.feature.profile.ui.AccountSheet
import com.velnotra.feature.profile.ui.AccountUiState
import com.velnotra.feature.profile.ui.MethodKind
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.model.family.CodeChallenge
import com.velnotra.model.family.FamilyMember
import com.velnotra.model.family.SignInMethod
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

// Drives the Account screen. Data moves through [AccountSettings] and [Household]; this only
// decides which sheet is open and builds the copy from that data.
class AccountViewModel(
    me: Flow<Me>,
    initial: Me,
    private val account: AccountSettings,
    private val household: Household,
    private val mapper: ProfileUiMapper,
) : ViewModel() {

    /**
     * The single source of screen state. Every action changes it only through update, so
     * concurrent coroutines never overwrite each other's fields.
     */
    private val model = MutableStateFlow(Model(me = initial))

    /**
     * Eager sharing, seeded with the first render, means state has a value before anything
     * collects it.
     */
    val state: StateFlow<AccountUiState> = model
        .map { it.render() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, model.value.render())

    /**
     * This runs before the fields declared further down are set, so nothing started here may read
     * emailChallenge, signInChallenge or afterSignIn.
     */
    init {
        // Keep the user in sync as it arrives or changes.
        viewModelScope.launch { me.collect { user -> model.update { it.copy(me = user) } } }
        load()
    }

    /**
     * Dismiss does nothing while a request is in flight, and it drops any pending afterSignIn so a
     * later confirmation cannot run an abandoned change. Code input keeps only digits, capped at
     * six, so "12-34 5678" becomes "123456".
     */
    val actions: AccountActions = AccountActions(
        onEditName = { model.update { it.copy(sheet = AccountSheet.EditName, nameText = it.me.user.displayName ?: "", sheetError = null) } },
        onMethodAction = { if (it == MethodKind.Email) model.update { it.copy(sheet = AccountSheet.Email(), emailText = "", sheetError = null) } },
        onDelete = { model.update { it.copy(sheet = AccountSheet.Delete, sheetError = null) } },
        onDismissSheet = { if (!model.value.busy) { afterSignIn = null; model.update { it.copy(sheet = null, sheetError = null) } } },
        onNameChange = { v -> model.update { it.copy(nameText = v, sheetError = null) } },
        onSaveName = {
            busy(true)
            viewModelScope.launch {
                // The name is read when the coroutine runs, and busy stays true until the outcome
                // arrives, which is what blocks dismissing mid-save.
                when (val o = account.rename(model.value.nameText)) {
                    is Outcome.Success -> model.update { it.copy(sheet = null, busy = false) }
                    is Outcome.Failure -> busy(false, o.error.line())
                }
            }
        },
        onEmailChange = { v -> model.update { it.copy(emailText = v, sheetError = null) } },
        onSendEmailCode = ::sendEmailCode,
        onCodeChange = { v -> model.update { it.copy(codeText = v.filter(Char::isDigit).take(6), sheetError = null) } },
        onPasswordChange = { v -> model.update { it.copy(passwordText = v, sheetError = null) } },
        onSubmitCode = ::submitCode,
        onConfirmDelete = ::deleteNow,
        onRetry = ::load,
    )

    /**
     * Challenges live outside Model because the screen never renders them. They must survive until
     * submitCode checks the code.
     */
    private var emailChallenge: CodeChallenge? = null
    private var signInChallenge: CodeChallenge? = null
    private var afterSignIn: (() -> Unit)? = null

    /**
     * Loading is shown only before methods first arrive, so a retry or refresh keeps existing
     * content on screen.
     */
    fun load() {
        model.update { if (it.methods == null) it.copy(status = ScreenStatus.Loading) else it }
        viewModelScope.launch {
            // A household failure is swallowed here: members stays null, or keeps its previous
            // value, and only the sign-in methods call decides the screen status.
            val members = household.load(false).let { (it as? Outcome.Success)?.value?.members }
            when (val o = account.signInMethods()) {
                is Outcome.Success -> model.update { it.copy(methods = o.value, members = members ?: it.members, status = ScreenStatus.Ready) }
                is Outcome.Failure -> model.update { it.copy(status = o.error.loadStatus(LoadTarget.Account)) }
            }
        }
    }

    /**
     * Every busy call also replaces sheetError, so starting a request clears the old error.
     */
    private fun busy(on: Boolean, error: UiText? = null) = model.update { it.copy(busy = on, sheetError = error) }

    /**
     * The retry closure is kept only on the step-up path; other errors just show their message in
     * the sheet.
     */
    private fun fail(error: DataError, retry: () -> Unit) {
        if (AccountSettings.needsRecentSignIn(error)) confirmItsYou(retry) else busy(false, error.line())
    }

    /** Step 2 of a risky change: prove it is you, then carry out the change that was waiting. */
    private fun confirmItsYou(retry: () -> Unit) {
        // If methods have not loaded yet, the step-up is chosen from an empty list.
        when (val how = AccountSettings.stepUpFor(model.value.methods ?: emptyList())) {
            // The code request is the only step-up that needs a network call first. The challenge
            // and retry are stored only if sending succeeds.
            StepUp.PhoneCode -> viewModelScope.launch {
                when (val o = account.requestSignInCode()) {
                    is Outcome.Success -> {
                        signInChallenge = o.value
                        afterSignIn = retry
                        model.update { it.copy(sheet = AccountSheet.ConfirmItsYou(how), codeText = "", sheetError = null, busy = false) }
                    }
                    is Outcome.Failure -> busy(false, o.error.line())
                }
            }
            else -> {
                // Password is entered inside the sheet; Google is a button that sends
                // an id token, not a code we can mint here.
                afterSignIn = if (how == StepUp.Password || how == StepUp.Google) retry else null
                // For SignInAgain, afterSignIn is cleared, so confirming does not rerun the
                // change.
                model.update { it.copy(sheet = AccountSheet.ConfirmItsYou(how), passwordText = "", sheetError = null, busy = false) }
            }
        }
    }

    /**
     * The address is captured before launching, so edits made while the request runs do not change
     * what is sent.
     */
    private fun sendEmailCode() {
        busy(true)
        val newEmail = model.value.emailText
        viewModelScope.launch {
            when (val o = account.startEmail(newEmail, model.value.me.user.email)) {
                is Outcome.Success -> {
                    emailChallenge = o.value
                    model.update { it.copy(sheet = AccountSheet.Email(o.value.sentTo), codeText = "", sheetError = null, busy = false) }
                }
                is Outcome.Failure -> fail(o.error) {
                    // Email() carries no sentTo, which returns the sheet to the address step
                    // before it resends the same emailText.
                    model.update { it.copy(sheet = AccountSheet.Email()) } // keep what they typed
                    sendEmailCode()
                }
            }
        }
    }

    /**
     * On success no state is changed here. A step-up retry reopens the Delete sheet and then
     * deletes again.
     */
    private fun deleteNow() {
        busy(true)
        viewModelScope.launch {
            when (val o = account.delete()) {
                is Outcome.Success -> Unit
                is Outcome.Failure -> fail(o.error) {
                    model.update { it.copy(sheet = AccountSheet.Delete) }
                    deleteNow()
                }
            }
        }
    }

    /**
     * The sheet and code are captured up front; the sheet type decides whether this is a step-up
     * confirmation or an email verification.
     */
    private fun submitCode() {
        val sheet = model.value.sheet
        val code = model.value.codeText
        busy(true)
        viewModelScope.launch {
            if (sheet is AccountSheet.ConfirmItsYou) {
                val outcome = when (sheet.by) {
                    // Without a stored challenge the request just ends, with no error shown.
                    StepUp.PhoneCode -> signInChallenge?.let { account.confirmSignIn(it, code) } ?: run { busy(false); return@launch }
                    StepUp.Password -> account.confirmWithPassword(model.value.passwordText)
                    StepUp.Google,
                    StepUp.SignInAgain,
                    -> { busy(false); return@launch } // a button in the sheet, not a code to check here
                }
                // AUTHENTICATION_FAILED shows the wrong-password line for both the phone and the
                // password routes.
                when (outcome) {
                    is Outcome.Success -> confirmed()
                    is Outcome.Failure -> busy(
                        false,
                        if (outcome.error.code == "AUTHENTICATION_FAILED") uiText(R.string.account_wrong_password)
                        else outcome.error.line(),
                    )
                }
            } else {
                // Without a stored challenge, verifying ends silently, for example after a code
                // step that never started.
                val challenge = emailChallenge ?: run { busy(false); return@launch }
                when (val o = account.verifyEmail(challenge, code)) {
                    is Outcome.Success -> model.update { it.copy(sheet = null, busy = false) }
                    is Outcome.Failure -> busy(false, o.error.line())
                }
            }
        }
    }

    /**
     * The password is wiped before the retry runs, and afterSignIn is cleared afterwards so the
     * change cannot run twice.
     */
    private fun confirmed() {
        model.update { it.copy(passwordText = "", busy = false) }
        afterSignIn?.invoke()
        afterSignIn = null
    }

    /** Confirms it is you with a Google id token. */
    fun confirmWithGoogle(tokens: GoogleIdTokens) {
        // Ignored while busy so a second token cannot start a parallel confirmation.
        if (model.value.busy) return
        busy(true)
        viewModelScope.launch {
            when (val o = account.confirmWithGoogle(tokens)) {
                // A null result ends the request with no message.
                null -> busy(false)
                is Outcome.Success -> confirmed()
                is Outcome.Failure -> busy(false, o.error.googleLine())
            }
        }
    }

    /**
     * Google-specific codes get their own copy; any other code falls back to the generic line.
     */
    private fun DataError.googleLine(): UiText = when (code) {
        "GOOGLE_UNAVAILABLE" -> uiText(R.string.account_google_unavailable)
        "GOOGLE_NO_ACCOUNT" -> uiText(R.string.account_google_no_account)
        "AUTHENTICATION_FAILED" -> uiText(R.string.account_google_wrong_account)
        else -> line()
    }

    // The model the screen renders from, including what the user types.
    private data class Model(
        val me: Me,
        val methods: List<SignInMethod>? = null,
        val members: List<FamilyMember>? = null,
        val status: ScreenStatus = ScreenStatus.Loading,
        val sheet: AccountSheet? = null,
        val nameText: String = "",
        val emailText: String = "",
        val codeText: String = "",
        val passwordText: String = "",
        val sheetError: UiText? = null,
        val busy: Boolean = false,
    )

    /**
     * The local members shadows the field, so this.members is the nullable one. Until members
     * load, the delete note is the plain one and both canDelete and deleteNeedsAdmin are false.
     * After loading, exactly one of them is true, chosen by LeaveRule.
     */
    private fun Model.render(): AccountUiState {
        val familyName = me.family?.name?.let { rawText(it) } ?: uiText(R.string.account_your_family)
        val members = members ?: emptyList()
        /**
         * Admin is false when there is no family or isAdmin is null.
         */
        val admin = me.family?.isAdmin == true
        return AccountUiState(
            name = me.user.displayName ?: "",
            signInMethods = mapper.signInMethods(methods ?: emptyList()),
            reachMethods = mapper.reachMethods(me.user, admin),
            deleteNote = if (this.members == null) uiText(R.string.account_delete_note_plain, familyName)
            else mapper.deleteNote(members, familyName),
            signInNote = mapper.signInNote(methods ?: emptyList()),
            reachNote = mapper.reachNote(admin, familyName, me.user.phone != null),
            emailHint = mapper.emailHint(admin),
            passwordText = passwordText,
            deleteNeedsAdmin = this.members != null && LeaveRule.of(members) == LeaveRule.LastAdmin,
            sheet = sheet,
            nameText = nameText,
            emailText = emailText,
            codeText = codeText,
            sheetError = sheetError,
            busy = busy,
            canDelete = this.members != null && LeaveRule.of(members) != LeaveRule.LastAdmin,
            status = status,
        )
    }
}
