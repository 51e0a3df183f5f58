package com.velnotra.feature.profile

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.printToString
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velnotra.data.StandIn
import com.velnotra.data.value
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.domain.profile.AccountSettings
import com.velnotra.domain.profile.ActivityFeed
import com.velnotra.domain.profile.FamilySharing
import com.velnotra.domain.profile.Household
import com.velnotra.domain.profile.NotificationSettings
import com.velnotra.feature.profile.live.AccountViewModel
import com.velnotra.feature.profile.live.ActivityViewModel
import com.velnotra.feature.profile.live.FamilyViewModel
import com.velnotra.feature.profile.live.FollowPeopleViewModel
import com.velnotra.feature.profile.live.FollowRequestsViewModel
import com.velnotra.feature.profile.live.FollowSheetViewModel
import com.velnotra.feature.profile.live.KitchenTastesViewModel
import com.velnotra.feature.profile.live.NotificationsViewModel
import com.velnotra.feature.profile.live.PersonViewModel
import com.velnotra.feature.profile.live.ProfileUiMapper
import com.velnotra.feature.profile.live.ProfileViewModel
import com.velnotra.feature.profile.live.ReceivedViewModel
import com.velnotra.feature.profile.live.SharedRecipeViewModel
import com.velnotra.feature.profile.live.SharedRecipesViewModel
import com.velnotra.feature.profile.live.SharesViewModel
import com.velnotra.feature.profile.navigation.AndroidContactBook
import com.velnotra.feature.profile.navigation.LiveFollows
import com.velnotra.feature.profile.navigation.LiveProfile
import com.velnotra.feature.profile.navigation.followGraph
import com.velnotra.feature.profile.navigation.profileGraph
import com.velnotra.model.family.Invitee
import com.velnotra.model.session.Me
import com.velnotra.model.session.SessionState
import java.time.ZoneId
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Profile jobs against the stand-in backend: the graph runs with view models built the way the
 * app shell builds them (app/AppContainer.liveProfile / liveFollows).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h3000dp")
abstract class ProfileTest {
    @get:Rule val standIn = StandIn()
    @get:Rule val compose = createEmptyComposeRule()
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val data get() = standIn.data
    /** The hub's view model once the profile route has built it. */
    var hub: ProfileViewModel? = null

    fun s(id: Int, vararg args: Any): String = if (args.isEmpty()) app.getString(id) else app.getString(id, *args)
    fun tap(id: Int) = tapText(s(id), exact = true)
    /** Clicks the first (or, with [last], the last) node showing [text], or the nearest clickable around it. */
    fun tapText(text: String, exact: Boolean = false, last: Boolean = false) {
        see(text, exact)
        val shows = hasText(text, substring = !exact, ignoreCase = true)
        val direct = compose.onAllNodes(hasClickAction() and shows).fetchSemanticsNodes()
        // Otherwise the tightest clickable around the text.
        val node = if (direct.isNotEmpty()) (if (last) direct.last() else direct.first())
        else compose.onAllNodes(hasClickAction() and hasAnyDescendant(shows)).fetchSemanticsNodes().minBy { it.size.width * it.size.height }
        compose.runOnIdle { node.config[SemanticsActions.OnClick].action!!() }
    }

    /** Clicks the control whose spoken description mentions [text]. */
    fun tapDescription(text: String) {
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription(text, substring = true).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Waits in real time for work on other threads, letting the main looper run in between. */
    fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            if (System.currentTimeMillis() > end) { dump(); throw AssertionError("condition not met in 15 s") }
            Thread.sleep(100)
            compose.waitForIdle()
        }
    }
    fun dump() = println("TREE " + compose.onRoot().printToString())
    fun see(text: String, exact: Boolean = false) {
        runCatching { compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = !exact, ignoreCase = true).fetchSemanticsNodes().isNotEmpty() } }
            .onFailure { dump(); throw it }
    }
    fun <T> io(block: suspend () -> T): T = runBlocking { block() }

    /** Signs in as Asha with her family "The Testers". */
    fun me(): Me = io { standIn.signIn() }

    /** Runs [block] signed in as someone else, then signs Asha back in and returns her fresh state. */
    fun <T> asOther(phone: String, family: String?, block: suspend (Me) -> T): Pair<Me, T> = io {
        data.auth.signOut()
        val result = block(standIn.signIn(phone, family))
        data.auth.signOut()
        standIn.signIn(family = null) to result
    }

    /** Invites [phone] into Asha's family and lets that person (Meera) accept; returns Asha's fresh state. */
    fun joined(me: Me, phone: String): Me {
        io { data.household.invite(me.family!!.id, Invitee.Phone(phone)).value() }
        return asOther(phone, null) {
            data.auth.setDisplayName("Meera").value()
            data.household.acceptInvitation(data.household.receivedInvitations().value().first().id).value()
        }.first
    }

    lateinit var scenario: ActivityScenario<ComponentActivity>
    fun back() { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } }

    fun show(start: Any, me: Me = me()) {
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        val live = liveProfile(me)
        val follows = LiveFollows(
            sheet = { FollowSheetViewModel(data.follows, AndroidContactBook(app), me.user.phone) },
            person = { PersonViewModel(data.follows, it) },
            requests = { FollowRequestsViewModel(data.follows) },
            people = { FollowPeopleViewModel(data.follows) },
        )
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                VelnoTraTheme {
                    val nav = rememberNavController()
                    NavHost(nav, startDestination = start) {
                        profileGraph(nav, live)
                        followGraph(nav, follows)
                    }
                }
            }
        }
    }

    private fun liveProfile(me: Me): LiveProfile {
        val family = me.family!!
        val zone = runCatching { ZoneId.of(family.timezone) }.getOrDefault(ZoneId.systemDefault())
        val names = { ProfileUiMapper(me.user.id, zone) }
        val household = { Household(family.id, data.household, data.auth) }
        val sharing = { FamilySharing(family.id, data.familySharing) }
        val signedIn = data.auth.session.mapNotNull { (it as? SessionState.SignedIn)?.me }
        return LiveProfile(
            root = { ProfileViewModel(signedIn, me, household(), ActivityFeed(family.id, data.activity, zone), NotificationSettings(data.notificationSettings), sharing(), AccountSettings(data.account, data.auth), names(), data.auth::signOut, tastes = data.tastes, follows = data.follows).also { hub = it } },
            family = { FamilyViewModel(signedIn, me, household(), names()) },
            activity = { ActivityViewModel(ActivityFeed(family.id, data.activity, zone), names()) },
            notifications = { NotificationsViewModel(NotificationSettings(data.notificationSettings), names(), family.isAdmin) },
            account = { AccountViewModel(signedIn, me, AccountSettings(data.account, data.auth), household(), names()) },
            tastes = { KitchenTastesViewModel(data.tastes, family.id, family.isAdmin) },
            shares = { SharesViewModel(sharing(), names(), family.isAdmin) },
            received = { id, name, by -> ReceivedViewModel(sharing(), names(), id, name, by, family.isAdmin) },
            sharedRecipes = { id, name -> SharedRecipesViewModel(sharing(), names(), id, name) },
            sharedRecipe = { id, ref, familyName, name -> SharedRecipeViewModel(sharing(), names(), id, ref, familyName, name) },
        )
    }
}
