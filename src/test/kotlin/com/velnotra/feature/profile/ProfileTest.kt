package com.velnotra.feature.profile

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.data.value
import com.velnotra.model.family.Invitee
import com.velnotra.model.session.Me
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Profile jobs from the app's start against the stand-in: MainActivity signed in, then Home's
 * avatar opens the profile hub and its rows lead on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
abstract class ProfileTest {
    @get:Rule val compose = createEmptyComposeRule()
    val app get() = AppBackend.app
    val data get() = app.container.data
    val backend get() = AppBackend.backend
    /** Asha's number, to sign her back in after someone else. */
    lateinit var phone: String
    private var scenario: ActivityScenario<MainActivity>? = null

    fun s(id: Int, vararg args: Any): String = if (args.isEmpty()) app.getString(id) else app.getString(id, *args)
    fun tap(id: Int) = tapText(s(id), exact = true)
    /** Clicks the first (or, with [last], the last) node showing [text], or the nearest clickable around it. */
    fun tapText(text: String, exact: Boolean = false, last: Boolean = false) {
        see(text, exact)
        val shows = hasText(text, substring = !exact, ignoreCase = true)
        var node: SemanticsNodeInteraction? = null
        runCatching { compose.waitUntil(15_000) {
            val direct = compose.onAllNodes(hasClickAction() and shows)
            val count = direct.fetchSemanticsNodes().size
            // Otherwise the tightest clickable around the text.
            val around = compose.onAllNodes(hasClickAction() and hasAnyDescendant(shows))
            node = if (count > 0) direct[if (last) count - 1 else 0]
            else around.fetchSemanticsNodes().withIndex().minByOrNull { it.value.size.width * it.value.size.height }?.let { around[it.index] }
            node != null
        } }.onFailure { AppBackend.printScreen(compose, "SCREEN"); throw it }
        // Found again as it is clicked: the screen may have recomposed since.
        node!!.performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Clicks the control whose spoken description mentions [text]. */
    fun tapDescription(text: String) {
        runCatching { compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription(text, substring = true).fetchSemanticsNodes().isNotEmpty() } }
            .onFailure { AppBackend.printScreen(compose, "SCREEN"); throw it }
        compose.onAllNodesWithContentDescription(text, substring = true).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Types [text] into the [index]th text field, once there are that many (a sheet may still be opening). */
    fun typeInto(index: Int, text: String) {
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index
        }
        compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)
    }

    /** Waits in real time for work on other threads, letting the main looper run in between. */
    fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            if (System.currentTimeMillis() > end) { AppBackend.printScreen(compose, "SCREEN"); throw AssertionError("condition not met in 15 s") }
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
        }
    }
    fun see(text: String, exact: Boolean = false) {
        runCatching {
            compose.waitUntil(15_000) {
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodesWithText(text, substring = !exact, ignoreCase = true).fetchSemanticsNodes().isNotEmpty()
            }
        }.onFailure { AppBackend.printScreen(compose, "SCREEN"); throw it }
    }
    fun <T> io(block: suspend () -> T): T = AppBackend.io(block)

    /** Signs in a new Asha with her family "The Testers". */
    fun me(): Me = io { AppBackend.signIn() }.also { phone = it.user.phone!! }

    /** Runs [block] signed in as someone else (with [family]), then signs Asha back in; returns her fresh state. */
    fun <T> asOther(otherPhone: String, family: String?, block: suspend (Me) -> T): Pair<Me, T> = io {
        data.auth.signOut()
        val result = block(AppBackend.signIn(otherPhone, family = family))
        data.auth.signOut()
        AppBackend.signIn(phone, family = null) to result
    }

    /** Invites [otherPhone] into Asha's family and lets that person (Meera) accept; returns Asha's fresh state. */
    fun joined(me: Me, otherPhone: String): Me {
        io { data.household.invite(me.family!!.id, Invitee.Phone(otherPhone)).value() }
        return asOther(otherPhone, null) {
            data.auth.setDisplayName("Meera").value()
            data.household.acceptInvitation(data.household.receivedInvitations().value().first().id).value()
        }.first
    }

    /** Starts the app as whoever signed in last. */
    fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }

    /** Starts the app and opens the profile hub from Home's avatar. */
    fun openProfile() {
        launch()
        tapDescription(app.getString(com.velnotra.feature.home.R.string.home_your_profile))
        see(s(R.string.profile_row_activity))
    }

    /** Opens the profile, then its row [row]. */
    fun openProfile(row: Int) {
        openProfile()
        tap(row)
    }

    fun scenarioActivity(block: (MainActivity) -> Unit) { scenario!!.onActivity(block) }
    fun back() { scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() } }

    @After fun close() { scenario?.close() }

    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
