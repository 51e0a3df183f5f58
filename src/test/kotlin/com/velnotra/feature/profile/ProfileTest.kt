package com.velnotra.feature.profile

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
@Config(application = Application::class)
abstract class ProfileTest {
    @get:Rule val standIn = StandIn()
    @get:Rule val compose = createEmptyComposeRule()
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val data get() = standIn.data

    fun s(id: Int, vararg args: Any): String = app.getString(id, *args)
    fun tap(id: Int) = compose.onNodeWithText(s(id)).performClick()
    fun see(text: String) = compose.waitUntil(5_000) { runCatching { compose.onNodeWithText(text, substring = true).assertExists() }.isSuccess }
    fun <T> io(block: suspend () -> T): T = runBlocking { block() }

    /** Signs in as a second user who runs [setup], then back in as the first one (Asha, "The Testers"). */
    fun <T> other(phone: String, family: String?, setup: suspend (Me) -> T): Pair<Me, T> = io {
        val result = setup(standIn.signIn(phone, family))
        data.auth.signOut()
        standIn.signIn() to result
    }

    fun show(start: Any, me: Me = io { standIn.signIn() }) {
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        val live = liveProfile(me)
        val follows = LiveFollows(
            sheet = { FollowSheetViewModel(data.follows, AndroidContactBook(app), me.user.phone) },
            person = { PersonViewModel(data.follows, it) },
            requests = { FollowRequestsViewModel(data.follows) },
            people = { FollowPeopleViewModel(data.follows) },
        )
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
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
            root = { ProfileViewModel(signedIn, me, household(), ActivityFeed(family.id, data.activity, zone), NotificationSettings(data.notificationSettings), sharing(), AccountSettings(data.account, data.auth), names(), data.auth::signOut, tastes = data.tastes, follows = data.follows) },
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
