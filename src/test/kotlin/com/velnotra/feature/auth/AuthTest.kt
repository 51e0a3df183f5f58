package com.velnotra.feature.auth

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velnotra.data.StandIn
import com.velnotra.data.onboarding.FirstUseStep
import com.velnotra.data.value
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.google.GoogleIdToken
import com.velnotra.domain.google.GoogleIdTokens
import com.velnotra.domain.google.GoogleSignIn
import com.velnotra.domain.invite.InviteRef
import com.velnotra.domain.invite.InviteRequest
import com.velnotra.domain.invite.PendingInvite
import com.velnotra.domain.profile.InvitationLinks
import com.velnotra.domain.profile.InvitationsForMe
import com.velnotra.feature.auth.invite.InvitePasteRoute
import com.velnotra.feature.auth.invite.InviteRoute
import com.velnotra.feature.auth.invite.JoinRoute
import com.velnotra.feature.auth.invite.JoinViewModel
import com.velnotra.feature.auth.invite.NoSmsCodeReader
import com.velnotra.feature.auth.link.SignInLink
import com.velnotra.model.family.Invitee
import com.velnotra.model.session.Me
import com.velnotra.model.session.SessionState
import com.velnotra.stubs.StubGoogle
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The auth jobs (B1–B15), each from its route against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h1400dp")
class AuthTest {
    @get:Rule val standIn = StandIn()
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val data get() = standIn.data
    private val phone = "+919876543210"

    private fun s(id: Int, vararg args: Any): String = app.getString(id, *args)
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    private fun type(index: Int, text: String) = compose.onAllNodes(hasSetTextAction())[index].performTextInput(text)
    private fun see(text: String) = until { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /** Waits in real time: the stand-in answers on its own threads. */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            if (System.currentTimeMillis() > end) { println(compose.onRoot().printToString()); throw AssertionError("timed out") }
            Thread.sleep(20); compose.mainClock.advanceTimeBy(40); compose.waitForIdle()
        }
    }
    private fun <T> io(block: suspend () -> T): T = runBlocking { block() }
    private fun signedIn() = data.auth.session.value is SessionState.SignedIn
    private fun me(): Me = io { data.auth.refreshMe().value() }

    private fun show(content: @Composable () -> Unit) {
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { VelnoTraTheme { content() } } }
    }

    @Test fun introLeadsToSignInAndIsRemembered() {
        show { SignedOutRoute(data.auth, data.onboarding, inviteOnly = false) }
        see(s(R.string.intro_skip)); tap(s(R.string.intro_skip))
        see(s(R.string.intro_sign_in)); tap(s(R.string.intro_sign_in))
        see(s(R.string.signin_send_code))
        until { io { data.onboarding.introSeen.first() } }
    }

    @Test fun phoneCodeSignsInAndAWrongCodeIsRefused() {
        show { SignInRoute(data.auth) }
        type(0, "98765 43210"); tap(s(R.string.signin_send_code))
        see(s(R.string.signin_code_title))
        type(0, "000000"); tap(s(R.string.signin_continue))
        see(app.getString(com.velnotra.domain.R.string.error_otp_invalid_or_expired_title))
        assertTrue(!signedIn())
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(standIn.backend.lastCode(phone)!!)
        tap(s(R.string.signin_continue))
        until(::signedIn)
    }

    @Test fun emailAndPasswordSignIn() {
        io { data.auth.verifyEmailSignUp(data.auth.requestEmailSignUpCode("asha@example.com").value(), standIn.backend.lastCode("asha@example.com")!!, "goldenhour42").value(); data.auth.signOut() }
        show { SignInRoute(data.auth, startWith = SignInWay.Email) }
        see(s(R.string.email_sign_in))
        type(0, "asha@example.com"); type(1, "goldenhour42"); tap(s(R.string.email_sign_in))
        until(::signedIn)
    }

    @Test fun emailSignUpWithCode() {
        show { SignInRoute(data.auth, startWith = SignInWay.Email) }
        see(s(R.string.email_create_link)); tap(s(R.string.email_create_link))
        type(0, "new@example.com"); tap(s(R.string.email_send_code))
        see(s(R.string.email_create_subtitle))
        type(0, standIn.backend.lastCode("new@example.com")!!); type(1, "goldenhour42"); tap(s(R.string.email_create_account))
        until(::signedIn)
    }

    @Test fun signInLinkOpens() {
        io { data.auth.verifyEmailSignUp(data.auth.requestEmailSignUpCode("asha@example.com").value(), standIn.backend.lastCode("asha@example.com")!!, "goldenhour42").value(); data.auth.signOut(); data.auth.requestSignInLink("asha@example.com").value() }
        val token = SignInLink.tokenFrom(standIn.backend.lastLink("asha@example.com"))!!
        show { SignInRoute(data.auth, signInLinkToken = token) }
        until(::signedIn)
    }

    @Test fun continueWithGoogle() {
        val google = object : GoogleSignIn {
            override fun tokens(activity: android.content.Context) = object : GoogleIdTokens {
                override suspend fun idToken(nonce: String) = GoogleIdToken.Got(StubGoogle.idToken(nonce))
            }
        }
        show { SignInRoute(data.auth, startWith = SignInWay.Google, googleSignIn = google) }
        until(::signedIn)
    }

    @Test fun nameAndCreateAFamily() {
        val me = io { standIn.signIn(family = null) }
        show { OnboardingRoute(data.auth, data.onboarding, me) }
        type(1, "The Kapoors"); tap(s(R.string.names_create))
        until { me().family?.name == "The Kapoors" }
        assertEquals(FirstUseStep.Tastes, io { data.onboarding.firstUse(me.user.id).first() })
    }

    @Test fun joinAnInvitedFamilyFromOnboarding() {
        val family = invitedBy(phone)
        val me = io { standIn.signIn(family = null) }
        show { OnboardingRoute(data.auth, data.onboarding, me, InvitationsForMe(data.household, data.auth)) }
        val join = s(R.string.offers_title_one, "Ravi's kitchen")
        see(join); compose.onAllNodesWithText(join).onLast().performClick()
        until { me().family?.id == family }
    }

    @Test fun firstUseTastesMoveOn() {
        val me = io { standIn.signIn() }
        show { FirstUseRoute(FirstUseStep.Tastes, data.tastes, data.onboarding, me) }
        see(s(R.string.tastes_skip)); tap(s(R.string.tastes_skip))
        until { io { data.onboarding.firstUse(me.user.id).first() } != FirstUseStep.Tastes }
    }

    @Test fun notificationsNotNowMovesOn() {
        val me = io { standIn.signIn() }
        show { FirstUseRoute(FirstUseStep.Notifications, data.tastes, data.onboarding, me) }
        see(s(R.string.notify_not_now)); tap(s(R.string.notify_not_now))
        until { io { data.onboarding.firstUse(me.user.id).first() } == FirstUseStep.ShareDemo }
    }

    @Test fun shareDemoEndsTheStep() {
        val me = io { standIn.signIn() }
        show { FirstUseRoute(FirstUseStep.ShareDemo, data.tastes, data.onboarding, me) }
        tap(s(R.string.share_demo_practice)); tap(s(R.string.share_demo_share)); tap(s(R.string.share_demo_app_velnotra))
        see(s(R.string.share_demo_continue)); tap(s(R.string.share_demo_continue))
        until { io { data.onboarding.firstUse(me.user.id).first() } == FirstUseStep.Tour }
    }

    @Test fun joinByLinkWhileSignedOut() {
        val family = invitedBy(phone)
        val token = standIn.backend.lastLink(phone)!!.substringAfter("token=")
        val vm = JoinViewModel(token, InvitationLinks(data.household, data.auth), data.auth)
        show { JoinRoute(vm.state.collectAsState().value, vm.actions, NoSmsCodeReader) }
        see(s(R.string.join_done)); type(0, "Asha"); tap(s(R.string.join_done))
        compose.onAllNodesWithText(s(R.string.waiting_join_family, "Ravi's kitchen")).onLast().performClick()
        until { vm.state.value.codeSent }
        type(0, standIn.backend.lastCode(phone)!!)
        until { signedIn() && me().family?.id == family }
    }

    @Test fun acceptAnInviteSignedIn() {
        val family = invitedBy(phone)
        val token = standIn.backend.lastLink(phone)!!.substringAfter("token=")
        val me = io { standIn.signIn(family = null) }
        val pending = PendingInvite()
        show { InviteRoute(InviteRef.Token(token), me, InvitationLinks(data.household, data.auth), InvitationsForMe(data.household, data.auth), data.auth, pending) }
        see(s(R.string.invite_join_button)); tap(s(R.string.invite_join_button))
        until { me().family?.id == family }
    }

    @Test fun pasteAnInviteOrSeeMine() {
        val pending = PendingInvite()
        show { InvitePasteRoute(pending, true) }
        type(0, "see you at dinner"); tap(s(R.string.paste_open))
        see(s(R.string.paste_error_no_link))
        tap(s(R.string.paste_see_mine))
        until { pending.request.value == InviteRequest.Open(InviteRef.ForMe) }
    }

    @Test fun signOutFromOnboarding() {
        val me = io { standIn.signIn(family = null) }
        show { OnboardingRoute(data.auth, data.onboarding, me) }
        tap(s(R.string.setup_sign_out))
        until { data.auth.session.value is SessionState.SignedOut }
    }

    /** Another account creates "Ravi's kitchen" and invites [to]; returns the family id, signed out. */
    private fun invitedBy(to: String): String = io {
        val ravi = standIn.signIn("+919000000001", "Ravi's kitchen")
        data.household.invite(ravi.family!!.id, Invitee.Phone(to)).value()
        data.auth.signOut()
        ravi.family!!.id
    }
}
