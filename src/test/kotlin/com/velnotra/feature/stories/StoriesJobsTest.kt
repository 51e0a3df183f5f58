package com.velnotra.feature.stories

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.AppBackend.io
import com.velnotra.app.MainActivity
import com.velnotra.data.value
import com.velnotra.model.family.NewStory
import com.velnotra.model.family.StoryAudience
import com.velnotra.model.family.StoryReaction as Reaction
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.session.Me
import com.velnotra.model.session.SessionState
import com.velnotra.feature.stories.ui.StoryTip
import kotlinx.coroutines.flow.first
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stories jobs (I1–I5, J6) from the app's start against the stand-in backend. */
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
            println("wanted '$text'; on screen: " + onScreen())
            throw e
        }
    }

    private fun tap(text: String) {
        see(text)
        compose.onAllNodes(label(text)).onFirst().performClick()
    }

    private fun onScreen(): String = generateSequence(listOf(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())) { level ->
        level.flatMap { it.children }.ifEmpty { null }
    }.flatten().flatMap {
        it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }.joinToString(" | ")

    /** Runs [block] signed in as [phone] (signing out whoever was in); with [family], creates it. */
    private suspend fun <T> As(phone: String, name: String, family: String? = null, block: suspend (Me) -> T): T {
        data.auth.signOut()
        return block(AppBackend.signIn(phone, name, family))
    }

    private suspend fun verifiedEmail(email: String) {
        val challenge = data.account.linkEmail(email).value()
        data.account.verifyEmail(challenge, AppBackend.backend.lastCode(email)!!).value()
    }

    /**
     * Me (Asha, of The Testers) and Ravi (of The Menons), whose family shares its plan with mine,
     * so that each sees the other's stories posted for shared families. [seed] runs through the
     * app's data layer, as whoever it signs in; the app then starts from MainActivity as me.
     */
    private fun launchWithMenons(seed: suspend (me: Me, ravi: String, menons: String) -> Unit = { _, _, _ -> }): ActivityScenario<MainActivity> {
        val n = next++
        val me = "+9197000${10_000 + n}"
        val ravi = "+9196000${10_000 + n}"
        io {
            val asha = AppBackend.signIn(me, "Asha", "The Testers")
            verifiedEmail("asha$n@mail.example")
            val menons = As(ravi, "Ravi", "The Menons") {
                data.familySharing.start(it.family!!.id, "asha$n@mail.example", true).value()
                it.family!!.id
            }
            seed(asha, ravi, menons)
            As(me, "Asha") { }
        }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    private fun captionOnly(caption: String) = NewStory(StoryAudience.FAMILY_AND_SHARED, caption, null, false, null)

    @Test
    fun theRowShowsMyCircleTheSharedFamilysAndTheTips() {
        launchWithMenons { me, ravi, menons ->
            As(me.user.phone!!, "Asha") { data.stories.post(me.family!!.id, captionOnly("Our lunch")).value() }
            As(ravi, "Ravi") { data.stories.post(menons, captionOnly("Sunday dal")).value() }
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
            As(ravi, "Ravi") {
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
            val story = As(me.user.phone!!, "Asha") { data.stories.post(mine, captionOnly("Our lunch")).value() }
            As(ravi, "Ravi") {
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

    companion object {
        private var next = 0
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
