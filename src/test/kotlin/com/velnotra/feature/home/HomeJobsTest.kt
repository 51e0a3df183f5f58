/*
 * Drives Home and its inbox end to end under Robolectric. Each test seeds the backend through the
 * data layer inside AppBackend.io, where the last sign-in decides whom the app opens as, then
 * launches MainActivity and acts through resource-backed texts and content descriptions.
 * ravisSuggestion builds a family of two with the backend clock moved a day back while the second
 * member joins, so inbox items land on two different days. planToday plans a dinner on the
 * family's calendar day. settle and awaitGone step the main looper and the compose clock so the
 * app's timers run.
 */
package com.velnotra.feature.home

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.app.awaitText
import com.velnotra.data.value
import com.velnotra.model.MealSlot
import com.velnotra.model.family.Invitee
import java.time.Clock
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home and the inbox from the app's start, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class HomeJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val data get() = AppBackend.app.container.data

    /** Runs [seed] (which signs in whom the app starts with) through the data layer, then starts the app. */
    private fun launch(seed: suspend () -> Unit = { AppBackend.signIn() }): ActivityScenario<MainActivity> {
        // The seed finishes before launch, so the first screen already reflects it.
        AppBackend.io { seed() }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * seq grows by one on each call, so numbers never repeat within the class run; the first call
     * gives "+919710000000".
     */
    private fun phone() = "+9197${10_000_000 + seq++}"

    /** Adds [name] to the family's meals and plans it as today's dinner, which is up next at any hour. */
    private suspend fun planToday(family: String, name: String) {
        // Uses the family's calendar day rather than the device's date, so the plan lands on the
        // day Home treats as today.
        val today = data.family.calendar(family).value().today
        // Creates the library meal and makes it the dinner's main dish, passing null for the last
        // argument.
        data.mealPlan.setMain(family, today, MealSlot.Dinner, data.mealLibrary.create(family, name).value().id, null).value()
    }

    /**
     * Asha's family (with [planned] as tonight's dinner) where Ravi, invited, joined yesterday and
     * suggests Upma for tonight; Asha, the admin, is signed in again at the end.
     */
    private suspend fun ravisSuggestion(planned: String?) {
        val admin = phone()
        val member = phone()
        val family = AppBackend.signIn(admin, "Asha").family!!.id
        planned?.let { planToday(family, it) }
        val upma = data.mealLibrary.create(family, "Upma").value()
        data.household.invite(family, Invitee.Phone(member)).value()
        // The clock runs a day behind while the invitation is accepted, so the join is dated
        // yesterday.
        AppBackend.backend.clock = Clock.offset(Clock.systemUTC(), Duration.ofDays(-1))
        AppBackend.signIn(member, "Ravi", family = null)
        // The member must have exactly one received invitation, the one sent just above.
        data.household.acceptInvitation(data.household.receivedInvitations().value().single().id).value()
        // The clock is restored before the suggestion, so the suggestion is dated today.
        AppBackend.backend.clock = Clock.systemUTC()
        AppBackend.signIn(member, "Ravi", family = null)
        data.suggestions.create(family, data.family.calendar(family).value().today, MealSlot.Dinner, upma.id, null).value()
        // The admin signs in last, so the app opens as the admin.
        AppBackend.signIn(admin, "Asha", family = null)
    }

    private fun text(sc: ActivityScenario<MainActivity>, id: Int, vararg args: Any): String {
        var s = ""
        sc.onActivity { s = it.getString(id, *args) }
        return s
    }

    private fun settle() = repeat(30) {
        // Unlike awaitGone's idleFor, idle() runs only the tasks already due and does not move the
        // looper's clock forward.
        compose.mainClock.advanceTimeBy(100); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
    }

    @Test
    fun todaysMenuShowsThePlannedDinnerAndOpensItsRecipe() {
        launch { planToday(AppBackend.signIn().family!!.id, "Rajma Chawal") }.use { sc ->
            compose.awaitText("Rajma Chawal")
            compose.onNodeWithText("Rajma Chawal").performClick()
            // The recipe detail is recognised by its add-to-plan label.
            compose.awaitText(text(sc, com.velnotra.feature.recipes.R.string.recipes_detail_add_to_plan))
        }
    }

    @Test
    fun anAdminAcceptsASuggestionFromAnotherMember() {
        launch { ravisSuggestion(planned = "Poha") }.use { sc ->
            compose.awaitText("Poha")
            var pill = ""
            // The pill's description is the one-suggestion plural, formatted with the count 1 and
            // the suggesting member's name.
            sc.onActivity { pill = it.resources.getQuantityString(R.plurals.home_suggestions_pill_description, 1, 1, "Ravi") }
            compose.onNodeWithContentDescription(pill).performClick()
            val accept = text(sc, com.velnotra.designsystem.R.string.suggest_accept)
            compose.awaitText(accept)
            compose.onNodeWithText(accept).performClick()
            // Accepting closes the sheet, and the suggested dish then shows on Home.
            compose.awaitGone(accept)
            compose.awaitText("Upma")
        }
    }

    @Test
    fun theShortcutsOpenPlanDiscoverAndProfile() {
        launch().use { sc ->
            val planToday = text(sc, R.string.home_plan_today)
            // Goes back and then waits for Home's plan-today shortcut, so the next tap happens on
            // Home.
            val back = { sc.onActivity { it.onBackPressedDispatcher.onBackPressed() }; compose.awaitText(planToday) }
            compose.awaitText(planToday)
            compose.onNodeWithText(planToday).performClick()
            compose.awaitText(text(sc, com.velnotra.feature.plan.R.string.plan_view_week))
            back()
            compose.onNodeWithText(text(sc, com.velnotra.feature.discover.R.string.results_see_all)).performClick()
            compose.awaitText(text(sc, com.velnotra.feature.discover.R.string.popular_searches_title))
            back()
            compose.onNodeWithContentDescription(text(sc, R.string.home_your_profile)).performClick()
            compose.awaitText(text(sc, com.velnotra.feature.profile.R.string.profile_title))
        }
    }

    @Test
    fun withNotificationsOffTheCardAsksForThemOrGoesAwayForLater() {
        // Notifications are turned off before launch so Home shows the card asking for them.
        shadowOf(AppBackend.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        launch().use { sc ->
            compose.awaitText(text(sc, R.string.home_notify_title))
            compose.onNodeWithText(text(sc, R.string.home_notify_turn_on)).performClick()
            sc.onActivity {
                // The turn-on button must request exactly one permission, POST_NOTIFICATIONS.
                assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions.single())
            }
            compose.onNodeWithText(text(sc, R.string.home_notify_later)).performClick()
            // Choosing later must remove the card's title.
            compose.awaitGone(text(sc, R.string.home_notify_title))
        }
    }

    @Test
    fun theInboxListsByDayMarksOneAndAllReadAndOpensATarget() {
        launch { ravisSuggestion(planned = null) }.use { sc ->
            settle()
            compose.onNodeWithContentDescription(text(sc, R.string.home_notifications_new)).performClick()
            // today's suggestion and yesterday's join, each under its day
            compose.awaitText(text(sc, R.string.notifications_day_yesterday).uppercase())
            compose.awaitText(text(sc, R.string.notifications_day_today).uppercase())
            // The join notice's text names the member and the family.
            val joined = text(sc, R.string.inbox_member_joined, "Ravi", "The Testers")
            compose.onNodeWithText(joined).performClick()
            compose.awaitText(text(sc, com.velnotra.feature.profile.R.string.family_leave))
            // Opening the join notice marks it read, which leaves only the suggestion unread.
            assertEquals(1, AppBackend.io { data.inbox.unreadCount().value() })
            sc.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText(text(sc, R.string.notifications_mark_all_read)).performClick()
            compose.awaitText(text(sc, R.string.notifications_seen_everything))
            // After mark-all-read, the unread count must be zero.
            assertEquals(0, AppBackend.io { data.inbox.unreadCount().value() })
        }
    }

    @Test
    fun theFollowBadgeClearsOnceSeen() {
        val me = phone()
        launch {
            val id = AppBackend.signIn(me, "Asha").user.id
            // A second user, created without a family, follows the first one before the first
            // signs in again.
            AppBackend.signIn(family = null, name = "Meera")
            data.follows.follow(id).value()
            AppBackend.signIn(me, "Asha", family = null)
        }.use { sc ->
            val news = { n: Int -> var s = ""; sc.onActivity { s = it.resources.getQuantityString(R.plurals.home_follow_news, n, n) }; s }
            settle()
            compose.onNodeWithContentDescription(news(1)).performClick()
            compose.awaitText("Meera")
            sc.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            settle()
            // After the news has been viewed, the badge with one new follow must be gone.
            compose.onNodeWithContentDescription(news(1)).assertDoesNotExist()
            // The backend must also report no unseen follows.
            assertEquals(0, AppBackend.io { data.follows.unseen().value() })
        }
    }

    private fun ComposeTestRule.awaitGone(text: String) = waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        mainClock.advanceTimeBy(100)
        onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    companion object {
        /**
         * Lives in the companion, so the counter carries across every test in the class and is
         * never reset.
         */
        private var seq = 0

        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
