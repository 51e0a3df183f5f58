/*
 * Compose routes that take a user from signed out, through sign-in, to onboarding and first-use
 * steps. SignedOutRoute runs a saved stage machine (splash, intro, sign-in or kitchen creation).
 * It either shows the invitation screen for a waiting ticket or hands off to SignInRoute, passing
 * the chosen way as startWith. SignInRoute switches between an email view model and a phone view
 * model through a saveable SignInChooser, which also carries a sign-in link token into the email
 * form. OnboardingRoute and FirstUseRoute build their view models from the signed-in Me and render
 * state collected with the lifecycle.
 */
package com.velnotra.feature.auth

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velnotra.data.onboarding.FirstUseStep
import com.velnotra.data.onboarding.OnboardingStore
import com.velnotra.data.repository.AuthRepository
import com.velnotra.data.repository.KitchenTastesRepository
import com.velnotra.designsystem.component.brand.VelnoTraSplash
import com.velnotra.domain.google.GoogleSignIn
import com.velnotra.domain.profile.InvitationsForMe
import com.velnotra.feature.auth.invite.InviteWaitingUi
import com.velnotra.feature.auth.invite.NoSmsCodeReader
import com.velnotra.feature.auth.invite.SmsCodeReader
import com.velnotra.feature.auth.ui.EmailAuthScreen
import com.velnotra.feature.auth.ui.EmailAuthViewModel
import com.velnotra.feature.auth.ui.FirstUseViewModel
import com.velnotra.feature.auth.ui.IntroActions
import com.velnotra.feature.auth.ui.IntroPlates
import com.velnotra.feature.auth.ui.IntroScreen
import com.velnotra.feature.auth.ui.InvitedActions
import com.velnotra.feature.auth.ui.InvitedScreen
import com.velnotra.feature.auth.ui.NotifyPrimeScreen
import com.velnotra.feature.auth.ui.OnboardingScreen
import com.velnotra.feature.auth.ui.OnboardingViewModel
import com.velnotra.feature.auth.ui.ShareDemoScreen
import com.velnotra.feature.auth.ui.SignInPurpose
import com.velnotra.feature.auth.ui.SignInScreen
import com.velnotra.feature.auth.ui.SignInViewModel
import com.velnotra.feature.auth.ui.SplashScreen
import com.velnotra.feature.auth.ui.TastesScreen
import com.velnotra.model.session.Me
import com.velnotra.model.text.uiText
import java.util.TimeZone
import kotlinx.coroutines.launch

/**
 * Sign-in by phone or by email, with an optional Google shortcut.
 */
@Composable
fun SignInRoute(
    auth: AuthRepository,
    signInLinkToken: String? = null,
    onSignInLinkTaken: () -> Unit = {},
    purpose: SignInPurpose = SignInPurpose.SignIn,
    onBack: (() -> Unit)? = null,
    inviteWaiting: InviteWaitingUi? = null,
    onBackFromInvite: () -> Unit = {},
    onCreateAccount: (() -> Unit)? = null,
    startWith: SignInWay? = null,
    sms: SmsCodeReader = NoSmsCodeReader,
    googleSignIn: GoogleSignIn? = null,
) {
    val context = LocalContext.current
    // Null when no GoogleSignIn is given, and that null hides every Google button below because
    // onUseGoogle is then passed as null.
    val googleTokens = remember(googleSignIn, context) { googleSignIn?.tokens(context) }
    // Saved, so the one-time Google start below is not run again after the activity is recreated.
    var googleStarted by rememberSaveable { mutableStateOf(false) }
    // The chooser's Saver keeps the current form and any pending link token across recreation.
    val chooser = rememberSaveable(saver = SignInChooser.Saver) { SignInChooser() }

    // A sign-in link opens the email form with the token, then is handed back as taken.
    LaunchedEffect(signInLinkToken) {
        if (signInLinkToken != null) {
            chooser.openLink(signInLinkToken)
            onSignInLinkTaken()
        }
    }
    // Email opens the email form only for the SignIn purpose. Phone and Google both show the phone
    // form, and Google is then started automatically in the phone branch.
    LaunchedEffect(startWith) {
        when (startWith) {
            SignInWay.Email -> if (purpose == SignInPurpose.SignIn) chooser.useEmail()
            SignInWay.Phone, SignInWay.Google -> chooser.usePhone()
            null -> Unit
        }
    }

    if (chooser.usingEmail) {
        // The key comes from the chooser, so a new key gives a fresh EmailAuthViewModel. The link
        // token is read only when that model is created.
        val vm = viewModel(key = chooser.emailModelKey) {
            EmailAuthViewModel(auth, linkToken = chooser.takeLinkToken())
        }
        val state by vm.state.collectAsStateWithLifecycle()
        EmailAuthScreen(
            state = state,
            actions = vm.actions.copy(
                onUseGoogle = if (googleTokens != null) {
                    { vm.useGoogle(googleTokens) }
                } else {
                    null
                },
            ),
            onUsePhone = chooser::usePhone,
            ui = inviteWaiting,
            onInviteDismiss = onBackFromInvite,
        )
    } else {
        // Without a key, the default key for the class is used, so switching back to phone reuses
        // the existing SignInViewModel from the same store owner.
        val vm = viewModel { SignInViewModel(auth, sms) }
        val state by vm.state.collectAsStateWithLifecycle()
        // Whatever the consent activity returns, including a null intent, goes back to the SMS
        // reader.
        val consent = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            sms.onPromptResult(result.data)
        }
        // The SMS reader asks for the user's consent through a system prompt.
        LaunchedEffect(sms) {
            // Each prompt the reader emits launches the system activity, and collection restarts
            // if a different reader is passed.
            sms.prompts.collect { prompt -> consent.launch(prompt) }
        }
        // Starting with Google runs the Google flow once, not again after a restore.
        LaunchedEffect(startWith, googleTokens) {
            // For example, startWith Google with tokens present starts Google once and sets the
            // flag. After a restore the flag is still true, so nothing happens.
            if (startWith == SignInWay.Google && googleTokens != null && !googleStarted) {
                googleStarted = true
                vm.useGoogle(googleTokens)
            }
        }
        // The info sheet is opened by onInvite and closed by onHelp.
        var showInfo by rememberSaveable { mutableStateOf(false) }
        SignInScreen(
            state = state,
            actions = vm.actions.copy(
                onUseGoogle = if (googleTokens != null) {
                    { vm.useGoogle(googleTokens) }
                } else {
                    null
                },
                onUseEmail = if (purpose == SignInPurpose.SignIn) chooser::useEmail else null,
                onBack = onBack,
                onInvite = { showInfo = true },
            ),
            purpose = purpose,
            showHelp = showInfo,
            onHelp = { showInfo = false },
            invite = inviteWaiting,
            onForget = onBackFromInvite,
            onHelpDismiss = onCreateAccount,
        )
    }
}

/**
 * The signed-out flow: splash, intro, then either the invitation screen for a waiting
 * ticket or sign-in.
 */
@Composable
fun SignedOutRoute(
    auth: AuthRepository,
    onboarding: OnboardingStore,
    inviteOnly: Boolean,
    signInLinkToken: String? = null,
    onSignInLinkTaken: () -> Unit = {},
    inviteWaiting: InviteWaitingUi? = null,
    onBackFromInvite: () -> Unit = {},
    onCreateAccount: (() -> Unit)? = null,
    startWith: SignInWay? = null,
    onBack: (() -> Unit)? = null,
    smsCodeReader: SmsCodeReader = NoSmsCodeReader,
    googleSignIn: GoogleSignIn? = null,
) {
    val hasInvite = inviteWaiting != null
    // The splash only shows when neither a sign-in link nor an invite is waiting.
    val showSplash = rememberSaveable { signInLinkToken == null && !hasInvite }
    // Both flags are computed once and saved, so a later link, invite or inviteOnly change never
    // brings the splash or intro back. The intro only follows a shown splash.
    val showIntro = rememberSaveable { showSplash && !inviteOnly }
    var stage by rememberSaveable {
        mutableStateOf(if (showSplash) SignedOutStage.Splash else SignedOutStage.SignIn)
    }
    val scope = rememberCoroutineScope()
    // Marking the intro seen runs in the background, while the stage changes right away without
    // waiting for it.
    val leaveIntro: (SignedOutStage) -> Unit = { next ->
        scope.launch { onboarding.markIntroSeen() }
        stage = next
    }

    LaunchedEffect(signInLinkToken) {
        // Any stage other than SignIn, CreateKitchen included, is replaced, so a link always ends
        // up with the SignIn purpose.
        if (signInLinkToken != null && stage != SignedOutStage.SignIn) {
            stage = SignedOutStage.SignIn
        }
    }
    // An invite arriving during splash or intro marks the intro seen and goes to sign-in.
    LaunchedEffect(hasInvite) {
        if (hasInvite && (stage == SignedOutStage.Splash || stage == SignedOutStage.Intro)) {
            // Here the mark is made inside the effect before the stage moves to SignIn.
            onboarding.markIntroSeen()
            stage = SignedOutStage.SignIn
        }
    }
    val ticket = inviteWaiting?.ticket
    // The way chosen on the invitation screen; null keeps that screen showing.
    var ticketWay by rememberSaveable(ticket?.familyName, ticket?.sentTo, startWith) {
        mutableStateOf(startWith)
    }

    when (stage) {
        // Finishing the splash goes to Intro when showIntro is true, otherwise straight to SignIn.
        SignedOutStage.Splash -> SplashScreen({
            stage = if (showIntro) SignedOutStage.Intro else SignedOutStage.SignIn
        })

        SignedOutStage.Intro -> {
            // The intro pager has a fixed count of three pages.
            val pagerState = rememberPagerState(pageCount = { 3 })
            var showInfo by rememberSaveable { mutableStateOf(false) }
            // The first action leads to CreateKitchen, the second opens the info sheet and the
            // third leads to SignIn. Both exits mark the intro seen.
            IntroScreen(
                actions = IntroActions(
                    { leaveIntro(SignedOutStage.CreateKitchen) },
                    { showInfo = true },
                    { leaveIntro(SignedOutStage.SignIn) },
                ),
                pagerState = pagerState,
                showInfo = showInfo,
                onDismissInfo = { showInfo = false },
                onCreateAccount = onCreateAccount,
            )
        }

        // Both stages share this branch. The invitation screen shows only with a ticket, no chosen
        // way and no pending link.
        SignedOutStage.SignIn, SignedOutStage.CreateKitchen ->
            if (ticket != null && ticketWay == null && signInLinkToken == null) {
                InvitedScreen(
                    ticket,
                    actions = InvitedActions(
                        { ticketWay = if (ticket.sentToPhone) SignInWay.Phone else SignInWay.Email },
                        { ticketWay = if (ticket.sentToPhone) SignInWay.Email else SignInWay.Phone },
                        onBackFromInvite,
                        onCreateAccount,
                        if (googleSignIn != null) {
                            { ticketWay = SignInWay.Google }
                        } else {
                            null
                        },
                    ),
                )
            } else {
                SignInRoute(
                    auth = auth,
                    signInLinkToken = signInLinkToken,
                    onSignInLinkTaken = onSignInLinkTaken,
                    purpose = if (stage == SignedOutStage.CreateKitchen && ticket == null) {
                        SignInPurpose.CreateKitchen
                    } else {
                        SignInPurpose.SignIn
                    },
                    onBack = if (ticket != null) {
                        onBack ?: { ticketWay = null }
                    } else if (showIntro) {
                        { stage = SignedOutStage.Intro }
                    } else {
                        null
                    },
                    inviteWaiting = inviteWaiting,
                    onBackFromInvite = onBackFromInvite,
                    onCreateAccount = onCreateAccount,
                    startWith = if (ticket != null) ticketWay else null,
                    sms = smsCodeReader,
                    googleSignIn = googleSignIn,
                )
            }
    }
}

@Composable
fun OnboardingRoute(
    auth: AuthRepository,
    onboarding: OnboardingStore,
    me: Me,
    invitations: InvitationsForMe? = null,
    onBack: (() -> Unit)? = null,
) {
    // The factory runs only when no view model exists in the store, so values taken from me are
    // fixed at creation.
    val vm = viewModel {
        OnboardingViewModel(
            auth,
            onboarding,
            me.user.id,
            me.user.needsDisplayName,
            me.family == null,
            me.user.displayName,
            TimeZone.getDefault().id,
            uiText(
                if (me.user.phone != null) {
                    R.string.setup_number_confirmed
                } else if (me.user.email != null) {
                    R.string.setup_email_confirmed
                } else {
                    R.string.setup_google_confirmed
                },
            ),
            invitations,
        )
    }
    val state by vm.state.collectAsStateWithLifecycle()
    var showInfo by rememberSaveable { mutableStateOf(false) }
    OnboardingScreen(
        state = state,
        actions = vm.actions.copy(onInvite = { showInfo = true }),
        showInviteHelp = showInfo,
        onInviteHelpDismiss = { showInfo = false },
    )
}

@Composable
fun FirstUseRoute(
    step: FirstUseStep,
    tastes: KitchenTastesRepository,
    onboarding: OnboardingStore,
    me: Me,
) {
    // Throws IllegalArgumentException when the user has no family.
    val family = requireNotNull(me.family) { "First use needs a family" }
    val context = LocalContext.current
    val vm = viewModel {
        FirstUseViewModel(
            tastes,
            onboarding,
            me.user.id,
            family.id,
            family.name,
            { needsNotificationPermission(context) },
            family.isAdmin,
        )
    }
    when (step) {
        FirstUseStep.Tastes -> {
            val tastesState by vm.tastes.collectAsStateWithLifecycle()
            TastesScreen(tastesState, actions = vm.tastesActions)
        }

        FirstUseStep.Notifications -> {
            // The grant result is ignored, so the step finishes whether the user allows or denies.
            val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
                vm.notificationsDone()
            }
            NotifyPrimeScreen(
                {
                    // The runtime permission exists from Android 13 on.
                    if (Build.VERSION.SDK_INT >= 33) {
                        permission.launch("android.permission.POST_NOTIFICATIONS")
                    } else {
                        vm.notificationsDone()
                    }
                },
                vm::notificationsDone,
            )
        }

        FirstUseStep.ShareDemo -> ShareDemoScreen(vm::shareDemoDone)

        // These steps render nothing in this route.
        FirstUseStep.Ready, FirstUseStep.Tour -> Unit
    }
}

/**
 * False below API 33, where no runtime permission exists. True only on 33 and up while the
 * permission is not granted.
 */
private fun needsNotificationPermission(context: Context): Boolean =
    Build.VERSION.SDK_INT >= 33 &&
        ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") !=
        PackageManager.PERMISSION_GRANTED

@Composable
fun StartupScreen(message: String) {
    // The startup message is shown in the splash's version slot.
    VelnoTraSplash(
        IntroPlates.splash(),
        caption = stringResource(R.string.startup_opening),
        version = message,
    )
}
