/*
 * Drives the sign-in, sign-up and joining flows end to end through MainActivity, against the
 * backend that AppBackend starts once per class. Screens are waited for and tapped by their
 * resource strings, through small helpers that pump Robolectric's main looper and the Compose
 * clock while they poll. Setup that is not under test, such as creating accounts or invitations,
 * goes straight through the data layer inside AppBackend.io. Codes and links are read back from
 * the backend. Membership and session checks also read the backend's own maps, so a test passes
 * only when the server state really changed.
 */
package com.velnotra.feature.auth

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.AppBackend.backend
import com.velnotra.app.AppBackend.io
import com.velnotra.app.MainActivity
import com.velnotra.data.value
import com.velnotra.model.family.Invitee
import com.velnotra.model.session.SessionState
import com.velnotra.stubs.StubGoogle
import com.velnotra.stubs.StubGoogleProvider
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.velnotra.feature.home.R as HomeR

/** The auth jobs, each from MainActivity through the screens against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class AuthTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A getter, so each use reads the container the current app holds.
     */
    private val data get() = AppBackend.app.container.data

    /**
     * Formats with the given args, so a title such as the family offer matches the text the screen
     * shows.
     */
    private fun s(id: Int, vararg args: Any): String = AppBackend.app.getString(id, *args)
    /**
     * Each poll idles the main looper and moves the Compose clock 100 ms, so posted work,
     * animations and delays make progress; if the check still fails after 15 s, the wait fails.
     */
    private fun until(check: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.mainClock.advanceTimeBy(100)
        check()
    }
    /**
     * Exact text match; any number of matching nodes counts.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun see(id: Int, vararg args: Any) = s(id, *args).let { until { shows(it) } }
    /**
     * Several nodes can carry the same string, such as a heading and its button, so the last one
     * in the semantics tree gets the click.
     */
    private fun tap(id: Int, vararg args: Any) = s(id, *args).let { until { shows(it) }; compose.onAllNodesWithText(it).onLast().performClick() }
    /**
     * field is a zero-based index over editable nodes; the wait needs field + 1 of them before
     * replacing that node's text.
     */
    private fun type(field: Int, text: String) {
        until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > field }
        compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)
    }
    /**
     * An explicit VIEW intent aimed at MainActivity with the link as its data, the way a tapped
     * link delivers it.
     */
    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url), AppBackend.app, MainActivity::class.java)
    /**
     * The greeting depends on the time of day, so any of the three variants with the name counts.
     */
    private fun seeHome(name: String) = until {
        listOf(HomeR.string.home_greeting_morning_named, HomeR.string.home_greeting_afternoon_named, HomeR.string.home_greeting_evening_named)
            .any { shows(s(it, name)) }
    }
    private fun toSignIn() { tap(R.string.intro_skip); tap(R.string.intro_sign_in) }
    /**
     * Creates an email account through the data layer, with the code read from the backend and a
     * fixed password that the sign-in test then types.
     */
    private fun signUpByEmail(email: String) = io {
        data.auth.verifyEmailSignUp(data.auth.requestEmailSignUpCode(email).value(), backend.lastCode(email)!!, "goldenhour42").value()
    }

    /** Ravi creates "Ravi's kitchen" and invites [phone], then signs out; the family's id. */
    private fun invitedBy(phone: String): String = io {
        // Signs in as a separate account, which creates the family and sends the invitation.
        val ravi = AppBackend.signIn(name = "Ravi", family = "Ravi's kitchen")
        data.household.invite(ravi.family!!.id, Invitee.Phone(phone)).value()
        // The inviter signs out, leaving no session for the launch that follows.
        data.auth.signOut()
        ravi.family!!.id
    }
    private fun joined(family: String, phone: String) = until {
        // Reads the backend's maps directly; getValue throws if the family id is not among them.
        backend.families.getValue(family).members.keys.any { backend.users[it]?.phone == phone }
    }

    // A cold start shows the intro; start a kitchen by phone (a wrong code is
    // refused), name it, pass the first-use steps, reach the tabs.
    @Test fun startAKitchenFromTheIntro() = AppBackend.launchSignedOut().use {
        tap(R.string.intro_next)
        tap(R.string.intro_skip)
        tap(R.string.intro_start_kitchen)
        // The number is typed with a space and without a country code, yet its code is read back
        // under the +91 form, so the app must normalize it.
        type(0, "97000 00001"); tap(R.string.create_send_code)
        // A code of all zeros is sent first, to get the refusal.
        see(R.string.signin_new_code); type(0, "000000"); tap(R.string.signin_continue)
        see(com.velnotra.domain.R.string.error_otp_invalid_or_expired_title)
        type(0, backend.lastCode("+919700000001")!!); tap(R.string.signin_continue)
        // Field 0 is the display name and field 1 the family name.
        see(R.string.names_create); type(0, "Asha"); type(1, "The Kapoors"); tap(R.string.names_create)
        // The tastes step names the family that was just created.
        see(R.string.tastes_created, "The Kapoors"); tap(R.string.tastes_skip)
        tap(R.string.notify_not_now)
        tap(R.string.share_demo_skip_for_now)
        seeHome("Asha")
    }

    @Test fun signInWithEmailAndPassword() {
        // The account exists before the launch, so only the sign-in screens are driven.
        signUpByEmail("asha@example.com")
        AppBackend.launchSignedOut().use {
            toSignIn(); tap(R.string.signin_email_password)
            see(R.string.email_sign_in); type(0, "asha@example.com"); type(1, "goldenhour42"); tap(R.string.email_sign_in)
            see(R.string.setup_email_confirmed)
        }
    }

    @Test fun createAnAccountWithEmail() = AppBackend.launchSignedOut().use {
        toSignIn(); tap(R.string.signin_email_password)
        tap(R.string.email_create_link)
        see(R.string.email_send_code); type(0, "new@example.com"); tap(R.string.email_send_code)
        // Field 0 takes the mailed code and field 1 the password.
        see(R.string.email_create_account); type(0, backend.lastCode("new@example.com")!!); type(1, "goldenhour42"); tap(R.string.email_create_account)
        see(R.string.setup_email_confirmed)
    }

    // The link from the mail opens the app signed in.
    @Test fun signInLinkFromTheMail() {
        // Requests the link through the data layer, so the backend records it for lastLink.
        io { data.auth.requestSignInLink("mina@example.com").value() }
        AppBackend.launchSignedOut(link(backend.lastLink("mina@example.com")!!)).use {
            see(R.string.setup_email_confirmed)
        }
    }

    // Google's account name comes along into the name step.
    @Test fun continueWithGoogle() = AppBackend.launchSignedOut().use { sc ->
        toSignIn()
        // Installs the Google provider on this activity before the Google button is tapped.
        sc.onActivity { StubGoogleProvider.install(it) }
        tap(R.string.signin_google)
        // The name from the Google account must appear in the name step.
        until { shows(StubGoogle.NAME) }
    }

    // An invited user joins from onboarding, then gets the share demo.
    @Test fun joinAnInvitedFamilyFromOnboarding() {
        val family = invitedBy("+919700000008")
        // Signing in without a family leaves the invitation to be taken up on the first screens.
        io { AppBackend.signIn("+919700000008", family = null) }
        ActivityScenario.launch(MainActivity::class.java).use {
            // The offer title carries the inviting family's name.
            tap(R.string.offers_title_one, "Ravi's kitchen")
            joined(family, "+919700000008")
            // The share demo is walked through rather than skipped.
            tap(R.string.share_demo_practice); tap(R.string.share_demo_share); tap(R.string.share_demo_app_velnotra)
            tap(R.string.share_demo_continue)
            seeHome("Asha")
        }
    }

    // The invite link opens the join screen signed out; name, number check by code, joined.
    @Test fun joinByInviteLinkSignedOut() {
        val phone = "+919700000012"
        val family = invitedBy(phone)
        AppBackend.launchSignedOut(link(backend.lastLink(phone)!!)).use {
            // Field 0 is the name field on the join screen.
            type(0, "Asha"); tap(R.string.join_done)
            tap(R.string.waiting_join_family, "Ravi's kitchen")
            tap(R.string.join_type_code)
            // Typing the sent code completes the number check; the join is then confirmed on the
            // backend.
            type(0, backend.lastCode(phone)!!)
            joined(family, phone)
        }
    }

    // Signed in without a family, the invite link offers the family to join.
    @Test fun openAnInviteSignedIn() {
        val phone = "+919700000013"
        val family = invitedBy(phone)
        io { AppBackend.signIn(phone, family = null) }
        // Launched with the link while already signed in, so no sign-in steps come first.
        ActivityScenario.launch<MainActivity>(link(backend.lastLink(phone)!!)).use {
            tap(R.string.waiting_join_family, "Ravi's kitchen")
            joined(family, phone)
        }
    }

    // "Have an invite" on the intro pastes a message; one without a link is refused.
    @Test fun pasteAnInvite() {
        val phone = "+919700000014"
        invitedBy(phone)
        AppBackend.launchSignedOut().use {
            tap(R.string.intro_skip); tap(R.string.intro_have_invite); tap(R.string.invite_help_paste)
            // Text without a link must be refused.
            type(0, "see you at dinner"); tap(R.string.paste_open)
            see(R.string.paste_error_no_link)
            // The link can sit inside other text.
            type(0, "Join us: " + backend.lastLink(phone)); tap(R.string.paste_open)
            see(R.string.waiting_join_family, "Ravi's kitchen")
        }
    }

    // Signing out in onboarding ends the session on the server too.
    @Test fun signOutFromOnboarding() = AppBackend.launchSignedIn(family = null).use {
        val me = (data.auth.session.value as SessionState.SignedIn).me
        tap(R.string.setup_sign_out)
        // Both sides must end: the local session, and every backend session of this user.
        until { data.auth.session.value == SessionState.SignedOut && backend.sessions.values.none { it.userId == me.user.id } }
    }

    /**
     * The backend is started once before the class's tests and stopped after all of them.
     */
    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
