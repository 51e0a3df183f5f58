/*
 * Builds a fixed, ordered list of catalogue entries, each pairing a label with a lambda that draws
 * one auth screen from a prebuilt sample state. Entries share no state: each lambda reads only the
 * sample objects and its own arguments, so entries can be added, removed or reordered without
 * affecting the others. Labels carry screen-family codes (S1, S2, S7, S8, S9), but the list is
 * grouped by flow rather than sorted by code, and its order is the order the entries hold.
 */
package com.velnotra.feature.auth

import androidx.compose.foundation.pager.rememberPagerState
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
 * The catalog piece for the auth surfaces — the phone sign-in, the first-use screens,
 * the email sign-in, the invited screen and the invite join/accept flows.
 *
 * Each screen is catalogued by handing a sample state straight into the function, with
 * no-op callbacks where an action is wired.
 */
val AuthCatalog: List<CatalogItem> = listOf(
    // — S7: cold-open warm-up —
    CatalogItem("S7 · Splash (warm-up)") { SplashScreen(onRetry = {}) },

    // — S1: intro pages —
    CatalogItem("S1 · Intro (page 1)") { IntroScreen() },
    CatalogItem("S1 · Intro (page 3 of 3)") {
        // The page count comes from the trailing lambda, which returns 3. The initial page is
        // zero-based, so 2 selects the third and last page, which matches the label.
        // rememberPagerState is composable, so this state has to be created inside the entry's
        // lambda and not hoisted into the list itself.
        val pages = rememberPagerState(initialPage = 2) { 3 }
        // The first intro entry passes no pager state and so takes whatever starting page
        // IntroScreen defaults to.
        IntroScreen(pagerState = pages)
    },

    // — S2: phone sign-in, creating a kitchen —
    CatalogItem("S2 · Sign in (create kitchen)") {
        // This is the only entry that passes a purpose. Every other SignInScreen entry relies on
        // the parameter's declared default.
        SignInScreen(
            state = AuthSamples.phone,
            actions = SignInActions(onBack = {}),
            purpose = SignInPurpose.CreateKitchen,
        )
    },

    // — S8: first use —
    CatalogItem("S8 · Name the kitchen (admin)") {
        // The three onboarding entries differ only by sample, which covers the admin case, the
        // invited user without a name and the invited user with a name.
        OnboardingScreen(state = AuthSamples.names)
    },
    CatalogItem("S8 · Name yourself (invited, no name)") {
        OnboardingScreen(state = AuthSamples.invited)
    },
    CatalogItem("S8 · Name yourself (invited, name set)") {
        OnboardingScreen(state = AuthSamples.nameOnly)
    },
    CatalogItem("S8 · What do you like to eat?") { TastesScreen(state = FirstUseSamples.tastes) },
    CatalogItem("S8 · What do you like to eat? (nothing entered)") {
        // This pairs with the entry above to show the tastes screen both with entries and with
        // none.
        TastesScreen(state = FirstUseSamples.tastesEmpty)
    },
    CatalogItem("S8 · Notifications + on-this-device") {
        NotifyPrimeScreen(onAllow = {}, onContinue = {})
    },

    // — S2: phone sign-in —
    CatalogItem("S2 · Sign in (verify code, callbacks)") {
        SignInScreen(
            state = AuthSamples.phone,
            actions = SignInActions(onVerify = {}, onSignInByEmail = {}),
        )
    },
    CatalogItem("S2 · Sign in (code field empty)") {
        // The data-class copy keeps every field of the phone sample except code, which becomes
        // empty. Only the empty-field case changes, and the rest of the screen matches the entry
        // above.
        SignInScreen(
            state = AuthSamples.phone.copy(code = ""),
            actions = SignInActions(onVerify = {}, onSignInByEmail = {}),
        )
    },
    CatalogItem("S2 · Sign in (wrong code, cooling down)") {
        // No actions are passed here, so the screen uses its own default actions while it shows
        // the error and cooldown state.
        SignInScreen(state = AuthSamples.codeError)
    },

    // — Email sign-in —
    CatalogItem("S2 · Sign in by email (with Google)") {
        EmailAuthScreen(
            state = AuthSamples.email,
            actions = EmailAuthActions(onToggleMode = {}),
        )
    },
    CatalogItem("S2 · Sign in by email (error)") {
        // The error, sign-up and link-sent entries pass only a state and rely on EmailAuthScreen's
        // default actions.
        EmailAuthScreen(state = AuthSamples.emailError)
    },
    CatalogItem("S2 · Sign in by email (creating account)") {
        EmailAuthScreen(state = AuthSamples.emailSignUp)
    },
    CatalogItem("S2 · Sign in by email (check your inbox)") {
        EmailAuthScreen(state = AuthSamples.emailLinkSent)
    },

    // — Invited sign-in —
    CatalogItem("S2 · Invitation waiting (unknown email)") {
        // Passing an invite moves the phone sign-in into its invitation variants. This entry and
        // the next two keep the same phone sample and change only the invite argument.
        SignInScreen(
            state = AuthSamples.phone,
            actions = SignInActions(onSignInByEmail = {}),
            invite = InviteWaiting.unknown,
        )
    },
    CatalogItem("S2 · Invitation waiting (email by invite)") {
        SignInScreen(
            state = AuthSamples.phone,
            actions = SignInActions(onSignInByEmail = {}),
            invite = AuthSamples.inviteByEmail,
        )
    },
    CatalogItem("Invited · you're invited") {
        // The ticket field is nullable, and the double-bang throws a NullPointerException when
        // this entry is drawn if the sample's ticket is null. The inviteByEmail sample must
        // therefore always carry a ticket.
        InvitedScreen(
            ticket = AuthSamples.inviteByEmail.ticket!!,
            actions = InvitedActions(onRefresh = {}),
        )
    },
    CatalogItem("S2 · Invitation expired") {
        SignInScreen(
            state = AuthSamples.phone,
            actions = SignInActions(onSignInByEmail = {}),
            invite = AuthSamples.inviteExpired,
        )
    },
    CatalogItem("S2 · Sign in by email (email by invite)") {
        // Email and password are blanked, so the invite token is shown against an empty form
        // instead of the prefilled email sample.
        EmailAuthScreen(
            state = AuthSamples.email.copy(email = "", password = ""),
            inviteToken = AuthSamples.inviteByEmail,
        )
    },

    // — S9: joining by invite —
    CatalogItem("S9 · Join — one-tap retry") {
        JoinOneTapScreen(state = JoinSamples.oneTap)
    },
    CatalogItem("S9 · Joining… (reading it for you)") {
        // The verifying, typing and adding entries all draw the same screen, and only the
        // JoinSamples state selects which stage of joining appears.
        JoinVerifyingScreen(state = JoinSamples.verifying)
    },
    CatalogItem("S9 · Joining… (type the 4 digits)") {
        JoinVerifyingScreen(state = JoinSamples.typing)
    },
    CatalogItem("S9 · Joining… (adding you to the family)") {
        JoinVerifyingScreen(state = JoinSamples.adding)
    },
    CatalogItem("S9 · Join — switch number (disclosed)") {
        JoinSwitchNumberScreen(state = JoinSamples.switchNumber)
    },
    // Invite accept screen — one item per sample state.
    CatalogItem("S2 · Invite accept (ready to join)") {
        // Each InviteSamples state gets its own entry so that every outcome of accepting an invite
        // can be viewed on its own.
        InviteAcceptScreen(state = InviteSamples.ready)
    },
    CatalogItem("S2 · Invite accept (needs name)") {
        InviteAcceptScreen(state = InviteSamples.needsName)
    },
    CatalogItem("S2 · Invite accept (already in family)") {
        InviteAcceptScreen(state = InviteSamples.alreadyInFamily)
    },
    CatalogItem("S2 · Invite accept (wrong account)") {
        InviteAcceptScreen(state = InviteSamples.wrongAccount)
    },
    CatalogItem("S2 · Invite accept (expired)") {
        InviteAcceptScreen(state = InviteSamples.expired)
    },
    CatalogItem("S2 · Invite accept (gone)") {
        InviteAcceptScreen(state = InviteSamples.gone)
    },
    CatalogItem("S2 · Invite accept (offline)") {
        InviteAcceptScreen(state = InviteSamples.offline)
    },
    CatalogItem("S2 · Invite accept (for me)") {
        InviteAcceptScreen(state = InviteSamples.forMe)
    },
    CatalogItem("S2 · Invite paste (lands on accept)") {
        InvitePasteScreen(state = InviteSamples.paste)
    },
    CatalogItem("S2 · Invite paste (not a UUID)") {
        // This is the rejected-paste sample, set beside the valid paste above it.
        InvitePasteScreen(state = InviteSamples.pasteError)
    },
)
