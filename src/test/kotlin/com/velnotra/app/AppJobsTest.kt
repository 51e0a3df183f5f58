/*
 * Drives MainActivity and ShareReceiverActivity under Robolectric against the shared StubBackend
 * that AppBackend starts for each class. Each test signs in through AppBackend.io, which keeps the
 * main looper turning while the data layer works, then launches an activity and waits for a text
 * with expect, which dumps the screen on a timeout. Workers are built by reflection from hand-made
 * WorkerParameters and run directly, and their notifications are read from the shadow
 * NotificationManager. Backend state a test changes, such as the clock or the offered version, is
 * put back in a finally block, because later tests talk to the same backend.
 */
package com.velnotra.app

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.work.Configuration
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.velnotra.app.update.UpdateCheckWorker
import com.velnotra.data.value
import com.velnotra.designsystem.R as DesignR
import com.velnotra.domain.invite.InviteLink
import com.velnotra.domain.invite.InviteRef
import com.velnotra.model.family.Invitee
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.session.SessionState
import java.time.Clock
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app shell's jobs, signed in, from MainActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppJobsTest {
    /**
     * An empty compose rule launches no activity of its own; each test starts one with
     * ActivityScenario or Robolectric, and the rule works with whichever activity is composed.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * These are getters rather than stored values, because Robolectric builds a new application,
     * and with it a new container, for each test.
     */
    private val app get() = AppBackend.app
    private val data get() = app.container.data
    private val backend get() = AppBackend.backend

    /**
     * Boolean values go in as Boolean extras; everything else, ids included, is put in as its
     * toString(), so it arrives as a String extra.
     */
    private fun main(vararg extras: Pair<String, Any>) = Intent(app, MainActivity::class.java).apply {
        for ((k, v) in extras) if (v is Boolean) putExtra(k, v) else putExtra(k, v.toString())
    }

    /**
     * setClass pins the VIEW intent to MainActivity, so no intent filter has to resolve the link.
     */
    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity::class.java)

    /**
     * Builds the text/plain ACTION_SEND intent that a share sheet would deliver, with the shared
     * text in EXTRA_TEXT.
     */
    private fun share(text: String) =
        Intent(Intent.ACTION_SEND).setClass(app, ShareReceiverActivity::class.java).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

    /** Waits for [text]; on a timeout prints what the screen shows. */
    private fun <A : Activity> ActivityScenario<A>.expect(text: String) {
        try {
            compose.awaitText(text)
        } catch (e: Throwable) {
            // The screen is saved and its texts printed before the error is rethrown, so a failed
            // wait shows what was on screen and not only the timeout.
            onActivity { AppBackend.showScreen(compose, it, text) }
            throw e
        }
    }

    /**
     * use closes the scenario as soon as the text shows, so no activity from one open is still
     * running during the next.
     */
    private fun open(intent: Intent, text: String) = ActivityScenario.launch<Activity>(intent).use { it.expect(text) }

    /**
     * Throws if no one is signed in or the signed-in user has no family, so callers must first
     * sign in with a family.
     */
    private fun familyId() = (data.auth.session.value as SessionState.SignedIn).me.family!!.id

    /** The notifications posted so far, once at least [count] are up. */
    private fun notifications(count: Int): List<Notification> {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Polls for up to 15 s, idling the main looper each round so that work posted there can
        // run. It returns every notification posted so far, which can be more than count.
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            nm.allNotifications.size >= count
        }
        return nm.allNotifications
    }

    /**
     * The Intent saved inside the content PendingIntent is what a tap would start, so launching it
     * replays the tap.
     */
    private fun Notification.tap(): Intent = shadowOf(contentIntent).savedIntent

    /** Runs one of the app's workers as WorkManager would, off the main thread. */
    private inline fun <reified W : CoroutineWorker> work(input: Data = Data.EMPTY): ListenableWorker.Result {
        // The id is random and the input is taken as given. The factory creates nothing, and the
        // progress and foreground updaters throw, so a worker that calls setProgress or
        // setForeground fails the test.
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0, Executors.newSingleThreadExecutor(),
            Dispatchers.Default, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), object : WorkerFactory() {
                override fun createWorker(c: Context, name: String, p: WorkerParameters): ListenableWorker? = null
            },
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") },
        )
        // Reflection needs each worker to declare a (Context, WorkerParameters) constructor,
        // otherwise NoSuchMethodException. doWork runs through AppBackend.io so the main looper
        // keeps turning.
        val worker = W::class.java.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java).newInstance(app, params)
        return AppBackend.io { worker.doWork() }
    }

    /** A stored session goes to the tabs, and each tab's bar moves on to the next tab. */
    @Test
    fun aStoredSessionGoesToTheTabsAndTheTabBarSwitchesThem() {
        AppBackend.launchSignedIn().use { sc ->
            sc.expect(app.getString(com.velnotra.feature.home.R.string.home_plan_today))
            // The list ends on Home, so the loop also switches back to the tab it started on.
            for (label in listOf(DesignR.string.tab_recipes, DesignR.string.tab_plan, DesignR.string.tab_grocery, DesignR.string.tab_discover, DesignR.string.tab_home)) {
                // onFirst takes the first of the matching tab nodes, and the click is sent as a
                // semantics action rather than a touch.
                compose.onAllNodes(tabOf(label)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
                // Only the chosen tab's own screen draws its bar with that tab selected.
                compose.awaitNode(tabOf(label) and isSelected())
            }
        }
    }

    @Test
    fun extrasOpenTheirScreens() {
        AppBackend.io { AppBackend.signIn() }
        val poha = AppBackend.io { data.recipes.create(familyId(), RecipeDraft(name = "Poha")).value() }
        // The link is imported through the data layer; the recipe it yields is checked below by
        // its name.
        val cooked = AppBackend.io { data.imports.fromLink(familyId(), "https://photos.example/punjabdaswad/rajma-masala").value() }
        open(main(MainActivity.EXTRA_OPEN_RECIPE to poha.id), "Poha")
        // The import's recipe (the only one named so) opens over the Recipes tab.
        ActivityScenario.launch<MainActivity>(main(MainActivity.EXTRA_OPEN_IMPORT to cooked.id)).use {
            it.expect(app.getString(com.velnotra.feature.recipes.R.string.recipes_detail_add_to_plan))
            compose.onNodeWithText("Rajma Masala").assertExists()
        }
        // Each remaining extra is checked against a string from the screen it should open.
        open(main(MainActivity.EXTRA_OPEN_GROCERY to true), app.getString(com.velnotra.feature.grocery.R.string.grocery_build_this_week))
        open(main(MainActivity.EXTRA_OPEN_RECIPES to true), app.getString(com.velnotra.feature.recipes.R.string.recipes_library_title_one_line))
        open(main(MainActivity.EXTRA_OPEN_NOTICE to "plan"), app.getString(com.velnotra.feature.plan.R.string.plan_view_day))
        open(main(MainActivity.EXTRA_OPEN_NOTICE to "requests"), app.getString(com.velnotra.feature.profile.R.string.follow_requests_title))
    }

    @Test
    fun aHandledExtraIsNotHandledAgainOnRecreation() {
        AppBackend.io { AppBackend.signIn() }
        val grocery = app.getString(com.velnotra.feature.grocery.R.string.grocery_build_this_week)
        // The grocery extra opens Grocery; the test then moves to Home and recreates the activity
        // with the same launch intent.
        ActivityScenario.launch<MainActivity>(main(MainActivity.EXTRA_OPEN_GROCERY to true)).use {
            it.expect(grocery)
            compose.onAllNodes(tabOf(DesignR.string.tab_home)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            it.expect(app.getString(com.velnotra.feature.home.R.string.home_plan_today))
            // Recreation keeps the original intent. Home must still show and Grocery's text must
            // not, which proves the extra is not acted on a second time.
            it.recreate()
            it.expect(app.getString(com.velnotra.feature.home.R.string.home_plan_today))
            // Waits for idle before the negative check, so that a late navigation would already
            // have shown up.
            compose.waitForIdle()
            compose.onNodeWithText(grocery).assertDoesNotExist()
        }
    }

    /** A follower and a sent recipe become phone notifications whose taps open the person and the recipe. */
    @Test
    fun peopleNoticesArePostedAndOpenTheirScreens() {
        // Two accounts with fixed numbers: the second follows the first and sends it a recipe,
        // then the first signs back in without creating a family, so the worker runs as the
        // recipient.
        val asha = AppBackend.io { AppBackend.signIn(phone = "+919500000001") }
        AppBackend.io {
            AppBackend.signIn(phone = "+919500000002", name = "Bina", family = "Bina's")
            data.follows.follow(asha.user.id).value()
            val upma = data.recipes.create(familyId(), RecipeDraft(name = "Upma")).value()
            data.recipeSends.send(familyId(), upma.id, listOf(asha.user.id), null).value()
            AppBackend.signIn(phone = "+919500000001", family = null)
        }
        // The worker is run directly; it must succeed and post both notices.
        assertEquals(ListenableWorker.Result.success(), work<PeopleNoticeWorker>())
        // Sorting by title gives the pair a fixed order, so the destructuring can name the follow
        // notice and the recipe notice.
        val (followed, sent) = notifications(2).sortedBy { it.extras.getString(Notification.EXTRA_TITLE) }
        // Each replayed tap must reach its screen: the save action for the received recipe and the
        // follow-back action for the follower.
        open(sent.tap(), app.getString(com.velnotra.feature.recipes.R.string.recipes_received_save))
        open(followed.tap(), app.getString(com.velnotra.feature.profile.R.string.follow_follow_back))
    }

    @Test
    fun aSignInLinkSignsInAndAnInviteLinkOpensTheJoinScreen() {
        // Requests an email sign-in link, which the backend records so that lastLink can return
        // it.
        AppBackend.io { data.auth.requestSignInLink("cook@example.com").value() }
        // The token is read from among the fragment's other parameters, on a path with a trailing slash.
        open(view(backend.lastLink("cook@example.com")!!.replace("#", "/#src=mail&")), app.getString(com.velnotra.feature.auth.R.string.names_first_name_label))
        // Opening the link alone must leave the session signed in.
        assertTrue(data.auth.session.value is SessionState.SignedIn)
        // A new account invites a phone number and then signs out, so the invite link is opened
        // signed out and must show the inviting family's name.
        AppBackend.io {
            AppBackend.signIn()
            data.household.invite(familyId(), Invitee.Phone("+919511111111")).value()
            data.auth.signOut()
        }
        open(view(backend.lastLink("+919511111111")!!), "The Testers")
    }

    /** While running, an invite link tapped with the app open on Home reaches it through onNewIntent. */
    @Test
    fun aLinkReachesTheRunningApp() {
        AppBackend.io {
            // The invitee signs in without a family, so the app opens on the name screen before
            // the link arrives.
            AppBackend.signIn(family = "The Hosts")
            data.household.invite(familyId(), Invitee.Phone("+919522222222")).value()
            AppBackend.signIn(phone = "+919522222222", name = "Ravi", family = null)
        }
        // setup() drives the activity through create, start and resume, so newIntent below reaches
        // a running activity through onNewIntent.
        val running = Robolectric.buildActivity(MainActivity::class.java).setup()
        running.use {
            compose.awaitText(app.getString(com.velnotra.feature.auth.R.string.names_first_name_label))
            it.newIntent(view(backend.lastLink("+919522222222")!!))
            compose.awaitText(app.getString(com.velnotra.feature.auth.R.string.join_not_for_me))
        }
    }

    /** The invite tokens the stand-in issues are read from a tapped link, a pasted link with trailing punctuation, or alone. */
    @Test
    fun inviteLinksAndPastedTokensAreRecognised() {
        // A token in the form the backend issues. The checks cover a token among other fragment
        // parameters behind a trailing slash, a pasted link ending in a full stop, a bare token
        // padded with spaces, and a value containing spaces, which must give null.
        val token = "PbPe91IVPjm79IDj6aqlgEjB"
        assertEquals(InviteRef.Token(token), InviteLink.fromUrl("https://app.example/invite/#src=mail&token=$token"))
        assertEquals(InviteRef.Token(token), InviteLink.fromPaste("Join us: https://app.example/invite#token=$token."))
        assertEquals(InviteRef.Token(token), InviteLink.fromPaste(" $token "))
        assertEquals(null, InviteLink.fromUrl("https://app.example/invite#token=not a token"))
    }

    /** A shared link is saved as an import; the "recipe ready" notice opens the recipe. */
    @Test
    fun aSharedLinkBecomesARecipeAndItsReadyNoticeOpensIt() {
        AppBackend.io { AppBackend.signIn() }
        // A real WorkManagerImpl with the default configuration is set as the delegate, so the
        // app's enqueue calls land where the test can query them.
        val work = WorkManagerImpl(app, Configuration.Builder().build()).also { WorkManagerImpl.setDelegate(it) }
        ActivityScenario.launch<ShareReceiverActivity>(share("Try this https://quickplates.example/veg-hakka-noodles")).use {
            it.expect(app.getString(R.string.share_saved_title))
        }
        // Put away while the import is still being read, the family's watch is queued.
        compose.waitUntil(15_000) { work.getWorkInfosForUniqueWork("recipe-watch-${familyId()}").get().isNotEmpty() }
        // single() fails on zero imports or on more than one, so exactly one import must exist,
        // and it must carry the shared URL.
        assertEquals("https://quickplates.example/veg-hakka-noodles", backend.families.getValue(familyId()).imports.single().sourceUrl)
        // The queued watch is not run by WorkManager here; the test runs the worker directly with
        // the same familyId input and does not check its result.
        work<RecipeWatchWorker>(Data.Builder().putString("familyId", familyId()).build())
        open(notifications(1).single().tap(), "Veg Hakka Noodles")
    }

    /** Shared while signed out, the link waits in MainActivity and is imported once signed in. */
    @Test
    fun aLinkSharedWhileSignedOutIsImportedAfterSignIn() {
        var handedOver: Intent? = null
        ActivityScenario.launch<ShareReceiverActivity>(share("https://food.example/recipes/aloo-gobi")).use {
            // The share activity hands the link to MainActivity. Each round advances the looper by
            // 100 ms and takes the next started activity that the shadow application recorded.
            compose.waitUntil(15_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                handedOver = shadowOf(app).nextStartedActivity
                handedOver != null
            }
        }
        // Signing in only after MainActivity has been launched with the handed-over intent checks
        // that the link is kept until there is a session.
        ActivityScenario.launch<MainActivity>(handedOver).use {
            AppBackend.io { AppBackend.signIn() }
            it.expect("Aloo Gobi")
        }
        assertEquals("https://food.example/recipes/aloo-gobi", backend.families.getValue(familyId()).imports.single().sourceUrl)
    }

    /** An offered build shows its banner; the background check announces it once. */
    @Test
    fun anOfferedUpdateShowsItsBannerAndTheWorkerAnnouncesIt() {
        // Raises the feed's versionCode above the one AppBackend.start sets, so this build counts
        // as outdated; finally puts it back for later tests.
        backend.updateFeed.versionCode = 74003
        try {
            assertEquals(ListenableWorker.Result.success(), work<UpdateCheckWorker>())
            assertEquals(app.getString(R.string.update_notification_title), notifications(1).single().extras.getString(Notification.EXTRA_TITLE))
            // Allowing package installs lets the update-now button go on to open an install
            // session.
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            AppBackend.launchSignedIn().use {
                it.expect(app.getString(R.string.update_later))
                compose.onNodeWithText(app.getString(R.string.update_now)).performClick()
                compose.waitUntil(15_000) { app.packageManager.packageInstaller.allSessions.isNotEmpty() }
            }
            // The verified APK went into an install session (Robolectric's commit then reports no status).
            assertEquals(app.packageName, app.packageManager.packageInstaller.allSessions.single().appPackageName)
        } finally {
            backend.updateFeed.versionCode = 74002
        }
    }

    /** A change made on the backend reaches the open Recipes tab through the family event stream. */
    @Test
    fun aBackendChangeReachesAnOpenScreen() {
        // Attaches the process lifecycle first, so the family sync follows the app into the
        // foreground while the Recipes tab is open.
        AppBackend.attachProcessLifecycle()
        AppBackend.io { AppBackend.signIn() }
        AppBackend.io { data.recipes.create(familyId(), RecipeDraft(name = "Poha")).value() }
        ActivityScenario.launch<MainActivity>(main(MainActivity.EXTRA_OPEN_RECIPES to true)).use {
            it.expect("Poha")
            // Created through the data layer while the screen is open; the new name must appear
            // with no user action.
            AppBackend.io { data.recipes.create(familyId(), RecipeDraft(name = "Khichdi")).value() }
            it.expect("Khichdi")
        }
    }

    /** An access token that ran out is refreshed on its 401 and the screen still loads. */
    @Test
    fun anExpiredAccessTokenIsRefreshed() {
        AppBackend.io { AppBackend.signIn() }
        val poha = AppBackend.io { data.recipes.create(familyId(), RecipeDraft(name = "Poha")).value() }
        // The backend's session keys before the expiry, compared at the end to detect a newly
        // issued session.
        val before = backend.sessions.keys.toSet()
        // Moving the backend clock ten minutes ahead makes the app's access token count as
        // expired, so the next call gets a 401 that the authenticator answers.
        backend.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(10))
        try {
            open(main(MainActivity.EXTRA_OPEN_RECIPE to poha.id), "Poha")
        } finally {
            backend.clock = Clock.systemUTC()
        }
        // A changed set of keys shows that a refresh issued a new session, and the app must still
        // be signed in afterwards.
        assertNotEquals(before, backend.sessions.keys.toSet())
        assertTrue(data.auth.session.value is SessionState.SignedIn)
    }

    companion object {
        /**
         * start runs before each class, and stop does nothing, so the same backend serves the next
         * class.
         */
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
