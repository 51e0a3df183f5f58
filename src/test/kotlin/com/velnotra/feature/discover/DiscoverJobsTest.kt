/*
 * Drives the Discover feature end to end under Robolectric, from MainActivity's launch. Each test
 * starts the app through AppBackend, usually reaches Discover through Home's see-all link, and
 * asserts on the composed UI using texts and content descriptions resolved from the app's string
 * resources. The helpers share one ComposeTestRule. settle and awaitGone advance both the
 * Robolectric main looper and the compose main clock, because the app's timers only fire when
 * those clocks move. Some tests also seed or read data through AppBackend.io and the container's
 * data layer. The backend is started once for the class and stopped after its last test.
 */
package com.velnotra.feature.discover

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.app.awaitText
import com.velnotra.data.value
import com.velnotra.model.MealSlot
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Discover from the app's start, against the stand-in's catalogue (stubs/catalog.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DiscoverJobsTest {
    /**
     * The empty rule has no activity of its own: it attaches to whatever MainActivity each test
     * launches through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A getter, so each read goes through whatever app AppBackend holds at that moment.
     */
    private val data get() = AppBackend.app.container.data

    /**
     * Resolves the string through the running activity. onActivity runs its block on the main
     * thread before returning, so s is filled in by the time it is returned.
     */
    private fun text(sc: ActivityScenario<MainActivity>, id: Int, vararg args: Any): String {
        var s = ""
        sc.onActivity { s = it.getString(id, *args) }
        return s
    }

    /**
     * Chooses the plural form from n, while args fill the format; callers therefore pass the count
     * twice, as with plural(sc, id, 1, 1).
     */
    private fun plural(sc: ActivityScenario<MainActivity>, id: Int, n: Int, vararg args: Any): String {
        var s = ""
        sc.onActivity { s = it.resources.getQuantityString(id, n, *args) }
        return s
    }

    /** Lets the app's timers (the suggestions' pause, loads) and the compose clock run for a while. */
    private fun settle() = repeat(30) {
        // Each of the 30 rounds moves the compose clock and the looper 100 ms, about 3 s of app
        // time in all; the short real sleep also gives background threads time to post their
        // results.
        compose.mainClock.advanceTimeBy(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
    }

    /**
     * Polls for up to 15 s of real time, stepping the looper and the compose clock on each poll,
     * until no node's text equals text exactly.
     */
    private fun ComposeTestRule.awaitGone(text: String) = waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        mainClock.advanceTimeBy(100)
        onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    /** The screen's vertical list, scrolled until [node] is composed. */
    private fun scrollTo(node: SemanticsMatcher) =
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(node)

    /** Types [query] into the search field and submits it. */
    private fun search(query: String) {
        // onNode expects exactly one text field with a set-text action on screen.
        compose.onNode(hasSetTextAction()).performTextInput(query)
        // The IME action submits the typed query, and settle then gives the results time to load.
        compose.onNode(hasSetTextAction()).performImeAction()
        settle()
    }

    /** Opens the Discover tab from Home's "see all". */
    private fun openDiscover(sc: ActivityScenario<MainActivity> = AppBackend.launchSignedIn()): ActivityScenario<MainActivity> {
        // The default scenario comes from launchSignedIn; tests that seed data first sign in
        // themselves and pass a plain launch instead.
        val seeAll = text(sc, R.string.results_see_all)
        compose.awaitText(seeAll)
        compose.onNodeWithText(seeAll).performClick()
        // The popular-searches title appearing marks the Discover screen as open.
        compose.awaitText(text(sc, R.string.popular_searches_title))
        return sc
    }

    @Test
    fun theFeedShowsTheCataloguesSections() {
        // use closes the scenario when the block ends, so no activity carries over into the next
        // test.
        openDiscover().use {
            compose.awaitText("Quick picks")
            compose.onNodeWithText("Veg Hakka Noodles").assertExists()
            // The later sections lie below the first screen, so each one is scrolled into
            // composition rather than only asserted.
            scrollTo(hasText("Menus and themes"))
            scrollTo(hasText("Something with paneer"))
            scrollTo(hasText("Creators"))
        }
    }

    @Test
    fun typingShowsSuggestionsThatOpenTheirResults() {
        openDiscover().use { sc ->
            compose.onNodeWithContentDescription(text(sc, R.string.search_pill_spoken)).performClick()
            // Opening the search pill first shows the suggested searches; typing "pan" then
            // narrows them to matching recipes.
            compose.awaitText("Something with paneer")
            compose.onNode(hasSetTextAction()).performTextInput("pan")
            compose.awaitText("Palak Paneer")
            compose.onNodeWithText("Palak Paneer").performClick()
            // Picking a suggestion opens its results, which must report exactly one match in the
            // one-result plural form.
            compose.awaitText(plural(sc, R.plurals.results_count, 1, 1))
        }
    }

    @Test
    fun resultsSeeAllLoadMoreFilterAndNoMatch() {
        // Seeding runs before launch, so the app starts with all 21 library meals already there;
        // this signIn also decides who the app opens as.
        AppBackend.io {
            val family = AppBackend.signIn().family!!.id
            // one more of our own recipes than a page of results holds
            repeat(21) { data.mealLibrary.create(family, "Dal ${it + 1}").value() }
        }
        // A plain launch, because the sign-in already happened in the seeding block above.
        openDiscover(ActivityScenario.launch(MainActivity::class.java)).use { sc ->
            compose.onNodeWithContentDescription(text(sc, R.string.search_pill_spoken)).performClick()
            search("dal")
            compose.onNodeWithText(text(sc, R.string.results_see_all)).performClick()
            settle()
            // With a page of 20 (21 minus the one extra), Dal 20 is the last item on the first
            // page; settling after reaching it lets the next page load, which brings Dal 21.
            scrollTo(hasText("Dal 20"))
            settle()
            scrollTo(hasText("Dal 21"))
            // After choosing the all scope, the catalogue's own Dal Tadka has to appear alongside
            // the library meals.
            scrollTo(hasText(text(sc, R.string.results_all)))
            compose.onNodeWithText(text(sc, R.string.results_all)).performClick()
            compose.awaitText("Dal Tadka")
            // a time limit leaves out our own recipes, which have no time
            compose.onNodeWithContentDescription(text(sc, com.velnotra.designsystem.R.string.control_filters)).performClick()
            // The facet chip's text is formatted from its label and the number 1, so it must match
            // that formatted string exactly.
            compose.onNodeWithText(text(sc, R.string.results_facet_value, "Under 45 min", 1)).performClick()
            // The match is exact, so this waits for "Dal 1" itself to go rather than matching Dal
            // 10 through Dal 19.
            compose.awaitGone("Dal 1")
            compose.onNodeWithText("Soft Idli").assertExists()
            // Back leaves the results; the field is then cleared so that the next query does not
            // append to "dal".
            sc.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNode(hasSetTextAction()).performTextClearance()
            // This query is expected to match nothing, which brings up the empty-results title.
            search("zzzz")
            compose.awaitText(text(sc, R.string.results_empty_title))
        }
    }

    @Test
    fun aCuratedRecipeIsAddedToTomorrowsDinner() {
        // Signs in before launch and keeps the family id so the plan can be read back after the UI
        // step.
        val family = AppBackend.io { AppBackend.signIn().family!!.id }
        openDiscover(ActivityScenario.launch(MainActivity::class.java)).use { sc ->
            compose.awaitText("Veg Hakka Noodles")
            // performSemanticsAction calls the node's click handler directly, with no touch
            // gesture at its on-screen position.
            compose.onNodeWithText("Veg Hakka Noodles").performSemanticsAction(SemanticsActions.OnClick)
            compose.awaitText(text(sc, R.string.recipe_add_to_plan))
            compose.onNodeWithText(text(sc, R.string.recipe_add_to_plan)).performSemanticsAction(SemanticsActions.OnClick)
            settle()
            // the sheet's week starts today: the second day is tomorrow
            val tomorrow = LocalDate.now(ZoneId.of("Asia/Kolkata")).plusDays(1)
            // Other numbers on the sheet may equal tomorrow's day of month, so index 0 takes the
            // first match in semantics order.
            compose.onAllNodesWithText(tomorrow.dayOfMonth.toString())[0].performClick()
            settle()
            // The meal slot is labelled in upper case on the sheet.
            compose.onNodeWithText("DINNER").performClick()
            compose.onNodeWithText(text(sc, com.velnotra.feature.recipes.R.string.plan_submit)).performClick()
            compose.awaitText("Veg Hakka Noodles, ")
            // Reads back the same tomorrow that the sheet used, through the data layer.
            val planned = AppBackend.io { data.mealPlan.day(family, tomorrow).value() }
            // The chain of ?. yields null when the dinner slot is empty, and that null fails the
            // equality.
            assertEquals("Veg Hakka Noodles", planned.slot(MealSlot.Dinner).entry?.main?.meal?.name)
        }
    }

    @Test
    fun aCreatorAndTheirCookbookOpen() {
        openDiscover().use { sc ->
            val amma = plural(sc, R.plurals.creator_bubble_spoken, 3, "Amma's Kitchen", 3)
            scrollTo(hasContentDescription(amma))
            compose.onNodeWithContentDescription(amma).performClick()
            // The creator's page is recognised by its description line.
            compose.awaitText("Everyday South Indian cooking")
            compose.onNodeWithText("South Indian breakfasts").performClick()
            // Waits for the creator page's full description to leave the screen, which shows the
            // cookbook page has replaced it.
            compose.awaitGone("Everyday South Indian cooking, the way amma makes it.")
            compose.awaitText("Rava Upma")
            // The cookbook's byline gives the creator and its 3 recipes in plural form.
            compose.awaitText(plural(sc, R.plurals.cookbook_byline, 3, "Amma's Kitchen", 3))
        }
    }

    @Test
    fun homeShowsDiscoversShelfAndCreators() {
        // Stays on Home, which shows Discover's shelf and the creators without opening Discover.
        AppBackend.launchSignedIn().use { sc ->
            compose.awaitText("Veg Hakka Noodles")
            scrollTo(hasContentDescription(plural(sc, R.plurals.creator_bubble_spoken, 3, "Amma's Kitchen", 3)))
            // A tap on Home opens the recipe's detail, which is recognised by its add-to-plan
            // label.
            compose.onNodeWithText("Veg Hakka Noodles").performClick()
            compose.awaitText(text(sc, R.string.recipe_add_to_plan))
        }
    }

    companion object {
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
