package com.velnotra.feature.stories

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.AppBackend.io
import com.velnotra.app.MainActivity
import com.velnotra.data.value
import com.velnotra.model.family.NewStory
import com.velnotra.model.family.StoryAudience
import com.velnotra.model.family.StoryReaction as Reaction
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.MealSlot
import com.velnotra.model.session.Me
import com.velnotra.stubs.StubBackend
import java.net.URI
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import com.velnotra.app.R as AppR
import com.velnotra.designsystem.R as DR
import com.velnotra.model.session.SessionState
import com.velnotra.feature.stories.ui.StoryTip
import kotlinx.coroutines.flow.first
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stories jobs from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class StoriesJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val data get() = AppBackend.app.container.data
    private fun s(id: Int, vararg args: Any): String = AppBackend.app.getString(id, *args)

    private fun label(text: String): SemanticsMatcher = hasText(text, substring = true) or hasContentDescription(text, substring = true)

    /** Waits until something on screen shows [text] as its text or its description. */
    private fun see(text: String, timeoutMs: Long = 15_000) {
        try {
            compose.waitUntil(timeoutMs) {
                shadowOf(Looper.getMainLooper()).idle()
                if (compose.mainClock.autoAdvance) compose.mainClock.advanceTimeBy(100) else compose.mainClock.advanceTimeByFrame()
                compose.onAllNodes(label(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
            }
        } catch (e: Throwable) {
            AppBackend.printScreen(compose, "wanted '$text'; on screen")
            throw e
        }
    }

    private fun tap(text: String) {
        see(text)
        compose.onAllNodes(label(text)).onFirst().performClick()
    }

    /** Taps [text] further down the screen's list. */
    private fun tapBelow(text: String) {
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(label(text))
        compose.onAllNodes(label(text)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The title of the phone notification the background poster showed last. */
    private fun notice(): String? = shadowOf(AppBackend.app.getSystemService(NotificationManager::class.java))
        .allNotifications.lastOrNull()?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /** Runs [block] signed in as [phone] (signing out whoever was in); with [family], creates it. */
    private suspend fun <T> signedInAs(phone: String, name: String, family: String? = null, block: suspend (Me) -> T): T {
        data.auth.signOut()
        return block(AppBackend.signIn(phone, name, family))
    }

    private suspend fun verifiedEmail(email: String) {
        val challenge = data.account.linkEmail(email).value()
        data.account.verifyEmail(challenge, AppBackend.backend.lastCode(email)!!).value()
    }

    /**
     * Me (Asha, of The Testers) and Ravi (of The Menons): my family shares its plan with his, so
     * that each sees the other's stories posted for shared families. [seed] runs through the app's
     * data layer as me (or as whoever it signs in); the app then starts from MainActivity as me.
     */
    private fun launchWithMenons(seed: suspend (me: Me, ravi: String, menons: String) -> Unit = { _, _, _ -> }): ActivityScenario<MainActivity> {
        val n = next++
        val me = "+9197000${10_000 + n}"
        val ravi = "+9196000${10_000 + n}"
        io {
            val menons = signedInAs(ravi, "Ravi", "The Menons") { verifiedEmail("ravi$n@mail.example"); it.family!!.id }
            val asha = signedInAs(me, "Asha", "The Testers") { data.familySharing.start(it.family!!.id, "ravi$n@mail.example", true).value(); it }
            seed(asha, ravi, menons)
            signedInAs(me, "Asha") { }
        }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    private fun captionOnly(caption: String) = NewStory(StoryAudience.FAMILY_AND_SHARED, caption, null, false, null)

    @Test
    fun theRowShowsMyCircleTheSharedFamilysAndTheTips() {
        launchWithMenons { me, ravi, menons ->
            data.stories.post(me.family!!.id, captionOnly("Our lunch")).value()
            signedInAs(ravi, "Ravi") { data.stories.post(menons, captionOnly("Sunday dal")).value() }
        }.use {
            see(s(R.string.stories_row_yours_seen))
            see(s(R.string.stories_row_family_new, "The Menons"))
            see(s(R.string.stories_tips_new, s(R.string.stories_tip_welcome)))
        }
    }

    @Test
    fun watchTheMenonsStoryReactReplyAndSaveItsRecipe() {
        var menonsId = ""
        var mine = ""
        launchWithMenons { me, ravi, menons ->
            menonsId = menons
            mine = me.family!!.id
            signedInAs(ravi, "Ravi") {
                val dal = data.recipes.create(menons, RecipeDraft("Dal tadka", instructions = "Temper the dal.", cookMinutes = 30, servings = 4)).value()
                data.stories.post(menons, NewStory(StoryAudience.FAMILY_AND_SHARED, "Sunday dal", dal.id, true, null)).value()
            }
        }.use {
            // The viewer's clock moves only frame by frame from here, so the story stays while we act.
            compose.mainClock.autoAdvance = false
            tap(s(R.string.stories_row_family_new, "The Menons"))
            see("Sunday dal")
            // A second of the story lets the screen change end (Home leaves until we come back).
            compose.mainClock.advanceTimeBy(1_000)
            tap(s(R.string.stories_reaction_love_eyes))
            see(s(R.string.stories_viewer_reaction_sent, s(R.string.stories_reaction_love_eyes)))
            tap(s(R.string.stories_viewer_save))
            see(s(R.string.stories_viewer_saved))
            compose.onNode(hasContentDescription(s(R.string.stories_viewer_reply_to, "The Menons"))).performTextInput("Looks lovely")
            tap(s(R.string.stories_viewer_send))
            see(s(R.string.stories_viewer_reply_again))
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            see(s(R.string.stories_row_family_seen, "The Menons"))
        }
        val story = AppBackend.backend.families.getValue(menonsId).stories.single()
        assertEquals(listOf("LOVE_EYES"), story.reactions.values.toList())
        assertEquals(listOf("Looks lovely"), story.replies.map { it.body })
        assertEquals(1, story.views.size)
        assertEquals(listOf("Dal tadka"), AppBackend.backend.families.getValue(mine).meals.values.map { it.name })
    }

    @Test
    fun seeWhoViewedMyStoryThenDeleteIt() {
        var mine = ""
        launchWithMenons { me, ravi, menons ->
            mine = me.family!!.id
            val story = data.stories.post(mine, captionOnly("Our lunch")).value()
            signedInAs(ravi, "Ravi") {
                data.stories.react(menons, story.id, Reaction.HEART).value()
                data.stories.reply(menons, story.id, "Yum!").value()
            }
        }.use {
            compose.mainClock.autoAdvance = false
            // The bubble's middle is under its "add another" badge's touch target: open it as a screen reader does.
            see(s(R.string.stories_row_yours_seen))
            compose.onNode(hasContentDescription(s(R.string.stories_row_yours_seen))).performSemanticsAction(SemanticsActions.OnClick)
            see("Our lunch")
            // A second of the story lets the screen change end (Home leaves until we come back).
            compose.mainClock.advanceTimeBy(1_000)
            tap(AppBackend.app.resources.getQuantityString(R.plurals.stories_viewer_seen_by, 1, 1))
            see("Ravi · The Menons")
            see("Yum!")
            tap(s(R.string.stories_activity_delete))
            tap(s(R.string.stories_activity_delete_now))
            // Gone, the viewer closes on Home, where the row offers to post again.
            see(s(R.string.stories_row_add))
        }
        assertEquals(0, AppBackend.backend.families.getValue(mine).stories.size)
    }

    @Test
    fun theTipsPlayOneAfterAnotherAndAreRememberedWatched() {
        AppBackend.launchSignedIn().use {
            tap(s(R.string.stories_tips_new, s(R.string.stories_tip_welcome)))
            // The viewer plays every tip to its last page, then comes back to Home.
            see(s(R.string.stories_tips_watched, s(R.string.stories_tip_welcome)))
            val me = (data.auth.session.value as SessionState.SignedIn).me
            assertEquals(StoryTip.ids.toSet(), io { data.onboarding.storyTips(me.user.id).first() }.watched)
        }
    }

    /** Opens the story camera from the row; the camera is absent here, so the shot is [picked] from the album (the Photo Picker's answer). */
    private fun pickFromAlbum(sc: ActivityScenario<MainActivity>, picked: Uri) {
        tap(s(R.string.stories_row_add))
        tap(s(R.string.stories_camera_album))
        sc.onActivity { a ->
            val picker = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        }
    }

    @Test
    fun postAnAlbumPhotoOfTodaysDishToTheSharedFamiliesRetryingAFailedUpload() {
        var mine = ""
        // The poster follows the process lifecycle (the app's return to the foreground).
        AppBackend.attachProcessLifecycle()
        launchWithMenons { me, _, _ ->
            mine = me.family!!.id
            val poha = data.recipes.create(mine, RecipeDraft("Poha", instructions = "Rinse the flakes.")).value()
            data.mealPlan.addItem(mine, LocalDate.now(ZoneId.of("Asia/Kolkata")), MealSlot.Breakfast, poha.id, null).value()
        }.use { sc ->
            // A photo that can't be read fails; a tap on its bubble clears it and the row offers to post again.
            pickFromAlbum(sc, Uri.parse("content://com.velnotra.test.picker/gone.png"))
            tap(s(R.string.stories_create_share_family))
            tap(s(DR.string.story_posting_retry_spoken))
            // A picker's content uri, read as a stream.
            val picked = Uri.parse("content://com.velnotra.test.picker/dish.png")
            shadowOf(AppBackend.app.contentResolver).registerInputStreamSupplier(picked) { StubBackend.png("dish", 64).inputStream() }
            pickFromAlbum(sc, picked)
            tapBelow("Poha")
            tapBelow(s(R.string.stories_create_audience_shared))
            // Offline, the upload fails in the background and the row's bubble shows it failed.
            val port = URI(AppBackend.backend.baseUrl).port
            AppBackend.backend.stop()
            try {
                tap(AppBackend.app.resources.getQuantityString(R.plurals.stories_create_share_families, 1, 1))
                see(s(DR.string.story_posting_retry_spoken))
                assertEquals(s(AppR.string.phone_story_failed_title), notice())
            } finally {
                AppBackend.backend.start(port)
            }
            // Away and back: on the next foreground the failed upload is sent again.
            sc.moveToState(Lifecycle.State.CREATED)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            sc.moveToState(Lifecycle.State.RESUMED)
            see(s(DR.string.story_posting_shared_spoken))
            assertEquals(s(AppR.string.phone_story_live_title), notice())
        }
        val story = AppBackend.backend.families.getValue(mine).stories.single()
        assertEquals("FAMILY_AND_SHARED", story.audience)
        assertEquals("Poha", AppBackend.backend.families.getValue(mine).meals.getValue(story.mealId!!).name)
        assertTrue(story.ownPhoto && story.attachRecipe)
    }

    companion object {
        private var next = 0
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
