package com.velnotra.feature.auth

import androidx.compose.foundation.pager.rememberPagerState
import com.velnotra.designsystem.catalog.CatalogEntry
import com.velnotra.feature.auth.invite.InviteAcceptScreen
import com.velnotra.feature.auth.invite.InvitePasteScreen
import com.velnotra.feature.auth.invite.InviteSamples
import com.velnotra.feature.auth.invite.InviteWaiting
import com.velnotra.feature.auth.invite.JoinOneTapScreen
import com.velnotra.feature.auth.invite.JoinSamples
import com.velnotra.feature.auth.invite.JoinSwitchNumberScreen
import com.velnotra.feature.auth.invite.JoinVerifyingScreen
import com.velnotra.feature.auth.ui.AuthSamples
import com.velnotra.feature.auth.ui.EmailAuthActions
import com.velnotra.feature.auth.ui.EmailAuthScreen
import com.velnotra.feature.auth.ui.FirstUseSamples
import com.velnotra.feature.auth.ui.IntroScreen
import com.velnotra.feature.auth.ui.InvitedActions
import com.velnotra.feature.auth.ui.InvitedScreen
import com.velnotra.feature.auth.ui.NotifyPrimeScreen
import com.velnotra.feature.auth.ui.OnboardingScreen
import com.velnotra.feature.auth.ui.SignInActions
import com.velnotra.feature.auth.ui.SignInPurpose
import com.velnotra.feature.auth.ui.SignInScreen
import com.velnotra.feature.auth.ui.SplashScreen
import com.velnotra.feature.auth.ui.TastesScreen

/**
 * The onboarding, sign-in and invite screens as entries in the design catalogue. Each screen is
 * catalogued by handing a sample state straight into the function, with no-op callbacks where an
 * action is wired.
 */
val authCatalog: List<CatalogEntry> = listOf(
    CatalogEntry("Splash", "Onboarding", "1 · Splash", { SplashScreen(onDone = {}) }),
    CatalogEntry("Intro", "Onboarding", "2 · What VelnoTra does", { IntroScreen() }),
    CatalogEntry("IntroLast", "Onboarding", "2 · The three ways in", { IntroScreen(pagerState = rememberPagerState(initialPage = 2) { 3 }) }),
    CatalogEntry("CreateStart", "Onboarding", "Create · 1 · Start with your number", { SignInScreen(AuthSamples.phone, actions = SignInActions(onBack = {}), purpose = SignInPurpose.CreateKitchen) }),
    CatalogEntry("CreateName", "Onboarding", "Create · 2 · You and your family", { OnboardingScreen(state = AuthSamples.names) }),
    CatalogEntry("JoinInvited", "Onboarding", "Join · invited by phone number", { OnboardingScreen(state = AuthSamples.invited) }),
    CatalogEntry("CreateNameOnly", "Onboarding", "Create · 2 · Name only (joined by invite)", { OnboardingScreen(state = AuthSamples.nameOnly) }),
    CatalogEntry("Tastes", "Onboarding", "First use · 1 · What your kitchen cooks", { TastesScreen(state = FirstUseSamples.tastes) }),
    CatalogEntry("TastesEmpty", "Onboarding", "First use · 1 · Nothing picked yet", { TastesScreen(state = FirstUseSamples.tastesEmpty) }),
    CatalogEntry("NotifyPrime", "Onboarding", "First use · 2 · Before the notification prompt", { NotifyPrimeScreen(onTurnOn = {}, onNotNow = {}) }),
    CatalogEntry("AuthPhone", "Sign in", "Phone number", { SignInScreen(AuthSamples.phone, actions = SignInActions(onVerify = {}, onUseEmail = {})) }),
    CatalogEntry("AuthPhoneEmpty", "Sign in", "Phone number · empty, showing the placeholder", { SignInScreen(AuthSamples.phone.copy(phoneInput = ""), actions = SignInActions(onVerify = {}, onUseEmail = {})) }),
    CatalogEntry("AuthCode", "Sign in", "Code · wrong code", { SignInScreen(state = AuthSamples.codeError) }),
    CatalogEntry("AuthEmail", "Sign in", "Email · password", { EmailAuthScreen(AuthSamples.email, actions = EmailAuthActions(onUseGoogle = {})) }),
    CatalogEntry("AuthEmailError", "Sign in", "Email · wrong password", { EmailAuthScreen(state = AuthSamples.emailError) }),
    CatalogEntry("AuthEmailSignUp", "Sign in", "Email · create an account", { EmailAuthScreen(state = AuthSamples.emailSignUp) }),
    CatalogEntry("AuthEmailLink", "Sign in", "Email · link sent", { EmailAuthScreen(state = AuthSamples.emailLinkSent) }),
    CatalogEntry("AuthPhoneInvite", "Sign in", "Phone number · an invite is waiting", { SignInScreen(AuthSamples.phone, actions = SignInActions(onUseEmail = {}), invite = InviteWaiting.Unknown) }),
    CatalogEntry("AuthPhoneInviteKnown", "Sign in", "Phone number · an emailed invite, with whose it is", { SignInScreen(AuthSamples.phone, actions = SignInActions(onUseEmail = {}), invite = AuthSamples.inviteByEmail) }),
    CatalogEntry("AuthInvited", "Sign in", "Invited · before signing in", { InvitedScreen(ticket = AuthSamples.inviteByEmail.ticket!!, actions = InvitedActions(onPaste = {})) }),
    CatalogEntry("AuthPhoneInviteExpired", "Sign in", "Phone number · the invite opened has expired", { SignInScreen(AuthSamples.phone, actions = SignInActions(onUseEmail = {}), invite = AuthSamples.inviteExpired) }),
    CatalogEntry("AuthEmailInvite", "Sign in", "Email · an emailed invite, with whose it is", { EmailAuthScreen(AuthSamples.email.copy(emailInput = "", passwordInput = ""), ui = AuthSamples.inviteByEmail) }),
    CatalogEntry("JoinOneTap", "Invite", "Join in one tap · everything filled in", { JoinOneTapScreen(state = JoinSamples.oneTap) }),
    CatalogEntry("JoinVerifying", "Invite", "Join in one tap · reading the code", { JoinVerifyingScreen(state = JoinSamples.verifying) }),
    CatalogEntry("JoinVerifyingTyping", "Invite", "Join in one tap · typing the code", { JoinVerifyingScreen(state = JoinSamples.typing) }),
    CatalogEntry("JoinVerifyingAdding", "Invite", "Join in one tap · number checked, being added", { JoinVerifyingScreen(state = JoinSamples.adding) }),
    CatalogEntry("JoinSwitchNumber", "Invite", "Join in one tap · signed in with another number", { JoinSwitchNumberScreen(state = JoinSamples.switchNumber) }),
    CatalogEntry("InviteAccept", "Invite", "Accept · ready to join", { InviteAcceptScreen(state = InviteSamples.ready) }),
    CatalogEntry("InviteAcceptName", "Invite", "Accept · no name yet", { InviteAcceptScreen(state = InviteSamples.needsName) }),
    CatalogEntry("InviteLeaveFirst", "Invite", "Accept · already in a family", { InviteAcceptScreen(state = InviteSamples.alreadyInFamily) }),
    CatalogEntry("InviteWrongAccount", "Invite", "Accept · sent to someone else", { InviteAcceptScreen(state = InviteSamples.wrongAccount) }),
    CatalogEntry("InviteExpired", "Invite", "Accept · expired", { InviteAcceptScreen(state = InviteSamples.expired) }),
    CatalogEntry("InviteGone", "Invite", "Accept · link no longer works", { InviteAcceptScreen(state = InviteSamples.gone) }),
    CatalogEntry("InviteOffline", "Invite", "Accept · couldn't load", { InviteAcceptScreen(state = InviteSamples.offline) }),
    CatalogEntry("InviteForMe", "Invite", "Invitations for my number · in a family", { InviteAcceptScreen(state = InviteSamples.forMe) }),
    CatalogEntry("InvitePaste", "Invite", "Paste a link", { InvitePasteScreen(state = InviteSamples.paste) }),
    CatalogEntry("InvitePasteError", "Invite", "Paste a link · nothing found", { InvitePasteScreen(state = InviteSamples.pasteError) }),
)
