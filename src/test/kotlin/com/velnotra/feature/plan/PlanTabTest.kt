/*
 * These Compose UI tests launch MainActivity straight onto the Plan tab, passing "plan" as
 * EXTRA_OPEN_NOTICE. One AppBackend is shared by the whole class. Each test seeds data through the
 * data layer inside AppBackend.io, then taps and types by visible text, content description or
 * accessibility action. After each step it waits with await and finally checks the stored plan,
 * library or suggestions. The matchers are limited by shown, because the day pager also composes
 * the neighbouring pages. The family field is set by openPlan or familyWithMember and read by
 * every later data check, so one of those must run first in a test.
 */
package com.velnotra.feature.plan

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performCustomAccessibilityActionWithLabel
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.data.value
import com.velnotra.model.MealSlot
import com.velnotra.model.family.Invitee
import com.velnotra.model.meal.RecipeDraft
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The plan jobs from MainActivity's Plan tab, against the stand-in with a signed-in family. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class PlanTabTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * This is a getter, so every use reads the container AppBackend.app holds at that moment.
     */
    private val data get() = AppBackend.app.container.data
    /**
     * Formats with the app's own resources, so the strings match what the UI renders.
     */
    private fun s(id: Int, vararg args: Any): String = AppBackend.app.getString(id, *args)
    /**
     * Uses the same zone for the seeded dates and for the reads in dinnerNames, so "today" means
     * the same day in both.
     */
    private val today: LocalDate get() = LocalDate.now(ZoneId.of("Asia/Kolkata"))

    /** Nodes of the shown page (the day pager keeps its neighbours composed off screen). */
    private val shown = SemanticsMatcher("on screen") {
        // A node is on screen when its left edge lies in [0, display width). For example, at 411dp
        // and xhdpi (2x) the width is 822 px, so the next page, starting at 822, is excluded, and
        // the previous page, with a negative left edge, is excluded as well.
        it.boundsInWindow.left >= 0f && it.boundsInWindow.left < AppBackend.app.resources.displayMetrics.widthPixels
    }

    /**
     * Each poll idles the main looper and advances the Compose clock by 100 ms, so coroutines and
     * animations move forward. On timeout it throws an AssertionError that lists every text on
     * screen.
     */
    private fun await(text: String, gone: Boolean = false) = try {
        compose.waitUntil(15_000) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeBy(100)
            // With gone = false this succeeds once any text contains text. With gone = true it
            // succeeds once none does.
            AppBackend.texts(compose).any { text in it } != gone
        }
    } catch (e: Throwable) {
        throw AssertionError("waiting for ${if (gone) "no " else ""}'$text' on: " + AppBackend.texts(compose).joinToString(" | "), e)
    }

    private fun tap(text: String, exact: Boolean = false) {
        await(text)
        // Text fields are excluded, so a typed query such as "Paneer" is not clicked in place of
        // the list row that shows it. Matching is by substring unless exact is set. The click goes
        // through the semantics action, so the node's position does not matter.
        compose.onAllNodes(hasText(text, substring = !exact) and shown and hasSetTextAction().not()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun tapIcon(description: String) {
        await(description)
        compose.onAllNodes(hasContentDescription(description, substring = true) and shown).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * The text always goes to the first shown editable node in tree order. The existing text is
     * replaced, not appended to.
     */
    private fun type(text: String) = compose.onAllNodes(hasSetTextAction() and shown).onFirst().performTextReplacement(text)

    /** Runs the swipe action [label] of the row showing [text]. */
    private fun swipe(text: String, label: String) {
        await(label)
        // Matches either the row itself or a container whose descendants hold the text. It must
        // also carry custom actions, which is where the swipe action is exposed, so no drag
        // gesture is needed.
        val row = hasText(text) or hasAnyDescendant(hasText(text))
        compose.onAllNodes(row and SemanticsMatcher.keyIsDefined(SemanticsActions.CustomActions) and shown).onFirst()
            .performCustomAccessibilityActionWithLabel(label)
    }

    /** Taps the empty [slot] card of the shown day. */
    private fun addTo(slot: String) {
        await(s(com.velnotra.designsystem.R.string.meal_add_dish))
        // Requiring both the slot name and the add-dish text on one node picks that slot's empty
        // card rather than another slot's.
        compose.onAllNodes(hasText(slot) and hasText(s(com.velnotra.designsystem.R.string.meal_add_dish)) and shown).onFirst().performClick()
    }

    private fun planIntent() = Intent(AppBackend.app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_NOTICE, "plan")

    private lateinit var family: String

    /** Signs a new admin into a new family, seeds it through the data layer, then opens the Plan tab. */
    private fun openPlan(seed: suspend (family: String) -> Unit): ActivityScenario<MainActivity> {
        // Sign-in and seeding finish inside io before the activity starts, so the first render
        // already holds the seeded data. The family id is stored for later data checks.
        AppBackend.io { family = AppBackend.signIn().family!!.id; seed(family) }
        // The week-view label confirms that the Plan tab is on screen before the test continues.
        return ActivityScenario.launch<MainActivity>(planIntent()).also { await(s(R.string.plan_view_week)) }
    }

    private suspend fun meal(family: String, name: String) = data.mealLibrary.create(family, name).value()

    /**
     * Sets mealId as the main dish of today's dinner and throws through value() if the call fails.
     */
    private suspend fun dinner(family: String, mealId: String) = data.mealPlan.setMain(family, today, MealSlot.Dinner, mealId, null).value()

    @Test
    fun seesTheDayAndTheWeekAndMovesAround() {
        AppBackend.launchSignedIn(planIntent()).use {
            await(s(R.string.plan_week_this))
            // another day of this week, by its pill
            val other = if (today.dayOfWeek.value == 1) today.plusDays(1) else today.minusDays(1)
            val pill = other.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH).uppercase()
            compose.onAllNodes(hasText(pill) and hasText("${other.dayOfMonth}") and shown).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            // The Today control is awaited once a day other than today is selected.
            await(s(R.string.plan_today))
            compose.onAllNodes(hasText(pill) and hasText("${other.dayOfMonth}") and shown).onFirst().assertIsSelected()
            tapIcon(s(R.string.plan_week_next))
            // After moving to the next week, the this-week label must disappear.
            await(s(R.string.plan_week_this), gone = true)
            tap(s(R.string.plan_view_week))
            // The progress plural is formatted with quantity 28 and the arguments "0" and 28, so
            // it matches only a week with nothing planned yet.
            await(AppBackend.app.resources.getQuantityString(R.plurals.plan_week_progress, 28, "0", 28))
            tap(s(R.string.plan_today))
            await(s(R.string.plan_week_this))
            tap(s(R.string.plan_view_day))
            // Back in day view, an empty slot card shows the add-dish text again.
            await(s(com.velnotra.designsystem.R.string.meal_add_dish))
        }
    }

    @Test
    fun addsOursACommonAndANewDishThenRemovesOneAndUndoes() {
        openPlan { meal(it, "Paneer tikka") }.use {
            addTo("DINNER")
            // Chicken Curry was never seeded, so it comes from the dishes offered without any
            // library entry.
            tap("Chicken Curry")
            type("Paneer")
            tap("Paneer tikka")
            // A name that is not in the library makes the sheet offer its new-dish row.
            type("Lemon rice")
            tap(s(R.string.plan_add_row_new))
            tap("3")
            await("Lemon rice")
            // The set compares names regardless of order, and the check reads the stored plan, not
            // the screen.
            assertEquals(setOf("Chicken Curry", "Paneer tikka", "Lemon rice"), dinnerNames())
            swipe("Lemon rice", s(R.string.plan_dish_remove_action, "Lemon rice"))
            // After undo, the remove action for Lemon rice is awaited again as proof that the row
            // is back, and the stored dinner must again hold three dishes.
            tap(s(R.string.plan_slot_undo))
            await(s(R.string.plan_dish_remove_action, "Lemon rice"))
            assertEquals(3, dinnerNames().size)
        }
    }

    @Test
    fun renamesThenDeletesADishInTheSheet() {
        openPlan { meal(it, "Paneer tikka") }.use {
            addTo("DINNER")
            type("Paneer")
            // The edit swipe opens the edit form; its delete button is awaited before the name is
            // replaced.
            swipe("Paneer tikka", s(R.string.plan_add_swipe_edit))
            await(s(R.string.plan_add_delete_dish))
            type("Paneer kebab")
            tap(s(R.string.plan_add_save_edit))
            await("Paneer kebab")
            swipe("Paneer kebab", s(R.string.plan_add_swipe_edit))
            tap(s(R.string.plan_add_delete_dish))
            await("Paneer kebab", gone = true)
            // Once the dish is deleted, a library search for "Paneer" must return nothing.
            assertEquals(emptyList<String>(), AppBackend.io { data.mealLibrary.search(family, "Paneer").value() }.map { it.name })
        }
    }

    /** Native graphics: the emoji catalog keeps only the glyphs `Paint.hasGlyph` knows, which the default mode never does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun reactsToAMealAndSeesWhoReacted() {
        openPlan { dinner(it, meal(it, "Paneer tikka").id) }.use {
            tapIcon(s(com.velnotra.designsystem.R.string.reactions_add))
            tap("😋")
            // The content description prefix of this user's own reaction chip; tapping it opens
            // the reactors view with its change hint.
            tapIcon("Chip yours:")
            await(s(R.string.plan_reactor_change_hint))
            // The stored reaction is checked as well, so the tap must have reached the data layer.
            assertEquals("😋", AppBackend.io { data.mealPlan.day(family, today).value() }.slot(MealSlot.Dinner).entry!!.reactions.mine)
            // More: every emoji, by group and by name.
            tapIcon(s(com.velnotra.designsystem.R.string.reaction_more))
            await(s(com.velnotra.designsystem.R.string.emoji_tab_food))
            type("ok hand")
            // The query is typed in lower case, while the awaited label reads "OK hand".
            await("OK hand")
            type("mango")
            // Matches the mango result by its content description.
            tapIcon("mango")
            await("Chip yours: 🥭")
            assertEquals("🥭", AppBackend.io { data.mealPlan.day(family, today).value() }.slot(MealSlot.Dinner).entry!!.reactions.mine)
        }
    }

    @Test
    fun opensAPlannedDishRecipeAndLooksADishUpInDiscover() {
        openPlan {
            val poha = data.recipes.create(it, RecipeDraft(name = "Poha", instructions = "Rinse the flakes.")).value()
            dinner(it, poha.id)
        }.use { sc ->
            tapIcon(s(com.velnotra.designsystem.R.string.meal_dish_open, "Poha"))
            await("Rinse the flakes.")
            // Pressing back leaves the recipe and returns to the plan before the swipe.
            sc.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            swipe("Poha", s(R.string.plan_dish_discover))
            // Discover replaces the Plan tab, so the week label goes away while "Poha" is still
            // shown there.
            await(s(R.string.plan_view_week), gone = true)
            await("Poha")
        }
    }

    /**
     * A family whose admin Asha planned Paneer tikka for today's dinner and keeps [dishes] too, and
     * whose member Ravi joined through an invitation; Ravi stays signed in. Returns Asha's phone.
     */
    private fun familyWithMember(vararg dishes: String): String = AppBackend.io {
        // The shared phones counter gives every call fresh numbers within the class. On the first
        // call the admin gets +919630000000 and the member +919630000001.
        val admin = "+9196${30_000_000 + phones++}"
        val member = "+9196${30_000_000 + phones++}"
        family = AppBackend.signIn(phone = admin).family!!.id
        // Plans Paneer tikka as today's dinner while the admin is still signed in.
        dinner(family, meal(family, "Paneer tikka").id)
        dishes.forEach { meal(family, it) }
        data.household.invite(family, Invitee.Phone(member), "Ravi").value()
        // The admin is signed out before the member signs in with no family of their own.
        data.auth.signOut()
        AppBackend.signIn(phone = member, name = "Ravi", family = null)
        // single() expects exactly one received invitation, the one sent just above.
        data.household.acceptInvitation(data.household.receivedInvitations().value().single().id).value()
        // The session is refreshed, so it carries the family that was just joined.
        data.auth.refreshMe().value()
        admin
    }

    /** Ravi suggests our dish [name] for today's dinner. */
    private suspend fun suggest(name: String, note: String? = null) {
        // The search can return other dishes that contain the name, so the exact match is taken.
        val meal = data.mealLibrary.search(family, name).value().first { it.name == name }
        data.suggestions.create(family, today, MealSlot.Dinner, meal.id, note).value()
    }

    /**
     * Lists the pending suggestions for today only, reading the family field.
     */
    private fun pending() = AppBackend.io { data.suggestions.pending(family, today, today).value() }

    @Test
    fun aMemberSuggestsADishForAMealSomeoneElsePlanned() {
        familyWithMember("Veg pulao")
        ActivityScenario.launch<MainActivity>(planIntent()).use {
            tap("Paneer tikka")
            // the dish already planned is refused, and the pick stays open
            val planned = AppBackend.app.resources.getQuantityString(R.plurals.plan_dish_planned_times, 1, 1)
            // The dish row carrying the "planned once" text is the one already on the plan.
            // Sending it must show the already-current error.
            compose.onAllNodes(hasText("Paneer tikka") and hasText(planned) and shown).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            tap(s(R.string.plan_suggest_send))
            await(s(com.velnotra.domain.R.string.error_suggestion_already_current_meal_body))
            tap("Veg pulao")
            tap(s(R.string.plan_suggest_send))
            await(s(R.string.plan_toast_suggestion_sent))
            // single() requires exactly one pending suggestion after the refused attempt and the
            // sent one.
            val sent = pending().single()
            assertEquals("Veg pulao" to "Ravi", sent.meal.name to sent.by.displayName)
        }
    }

    @Test
    fun aMemberCommentsOnAndWithdrawsTheirSuggestion() {
        familyWithMember("Veg pulao")
        AppBackend.io { suggest("Veg pulao", "Light for tonight") }
        ActivityScenario.launch<MainActivity>(planIntent()).use {
            // The suggestion's note is the visible text used to open it.
            tap("Light for tonight")
            await(s(R.string.plan_suggestion_withdraw_long))
            type("Less oil please")
            tapIcon(s(com.velnotra.designsystem.R.string.control_comment_send))
            await("Less oil please")
            tap(s(R.string.plan_suggestion_withdraw_long))
            await(s(R.string.plan_toast_suggestion_withdrawn))
            // After the withdrawal, no suggestion for today is left pending.
            assertEquals(emptyList<Any>(), pending())
        }
    }

    @Test
    fun theAdminAcceptsAsReplaceAndAddDeclinesAndReacts() {
        val admin = familyWithMember("Veg pulao", "Jeera rice", "Raita")
        AppBackend.io {
            suggest("Veg pulao")
            suggest("Jeera rice")
            suggest("Raita")
            data.auth.signOut()
            // Signs back in with the admin phone returned by familyWithMember.
            AppBackend.signIn(phone = admin, family = null)
        }
        ActivityScenario.launch<MainActivity>(planIntent()).use {
            tapIcon(s(com.velnotra.designsystem.R.string.suggest_accept_action, "Raita"))
            tap("Accept add:")
            await(s(R.string.plan_toast_suggestion_added, "Raita", "dinner"))
            // The keep action declines Jeera rice, and the toast names the member who suggested
            // it.
            tapIcon(s(com.velnotra.designsystem.R.string.suggest_keep_action, "Jeera rice"))
            await(s(R.string.plan_toast_suggestion_declined, "Ravi"))
            tapIcon(s(com.velnotra.designsystem.R.string.suggest_add_reaction))
            tap("🔥")
            // The reacted text names the emoji ("Fire") rather than showing the glyph.
            await(s(com.velnotra.designsystem.R.string.suggest_review_family_reacted, "Fire"))
            tapIcon(s(com.velnotra.designsystem.R.string.suggest_accept_action, "Veg pulao"))
            tap("Accept replace:")
            await(s(R.string.plan_toast_suggestion_on_plan, "Veg pulao", "dinner"))
            // All three suggestions have now been accepted or declined, so none is pending.
            assertEquals(emptyList<Any>(), pending())
            assertEquals(setOf("Veg pulao", "Raita"), dinnerNames())
        }
    }

    private suspend fun fiveDishes(family: String) = listOf("Poha", "Dal tadka", "Jeera rice", "Aloo gobi", "Rajma").forEach { meal(family, it) }

    @Test
    fun draftsADaySwapsADishAndAppliesIt() {
        openPlan { fiveDishes(it) }.use {
            tap(s(R.string.plan_suggest_a_plan))
            tap("Ask draw day")
            tap(s(com.velnotra.designsystem.R.string.proposal_swap))
            await(s(R.string.plan_swap_put_in_draft))
            // the first other dish the swap sheet offers
            val option = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton) and shown).onFirst()
            val dish = option.fetchSemanticsNode().config[SemanticsProperties.Text].first().text
            option.performSemanticsAction(SemanticsActions.OnClick)
            tap(s(R.string.plan_swap_put_in_draft))
            await(s(com.velnotra.designsystem.R.string.proposal_swap_action, dish))
            // exact avoids tapping a longer text that merely contains the apply label.
            tap(s(R.string.plan_draft_apply), exact = true)
            await("toast draft applied")
            // The swapped dish must be stored as the main dish of today's breakfast.
            assertEquals(dish, AppBackend.io { data.mealPlan.day(family, today).value() }.slot(MealSlot.Breakfast).entry?.main?.meal?.name)
        }
    }

    @Test
    fun aWeekDraftAppliedOpensTheGroceryList() {
        openPlan { fiveDishes(it) }.use {
            tap(s(R.string.plan_suggest_a_plan))
            tap(s(R.string.plan_ask_scope_week))
            tap(s(R.string.plan_ask_draw_week))
            // each proposed slot shows its name and dish, not its debug string
            await(s(R.string.plan_draft_apply))
            // No text on screen may contain the ProposedWeekSlot( prefix, as a rendered slot would
            // if it were printed with its debug string.
            await("ProposedWeekSlot(", gone = true)
            tap(s(R.string.plan_draft_apply), exact = true)
            // After the week draft is applied, the outcome offers to build the grocery list, which
            // opens this week's list.
            tap(s(R.string.plan_outcome_build_grocery))
            await(s(com.velnotra.feature.grocery.R.string.grocery_title_this_week))
        }
    }

    @Test
    fun tooFewDishesSeeNotEnoughAndGoAddOne() {
        openPlan { meal(it, "Poha") }.use {
            tap(s(R.string.plan_suggest_a_plan))
            tap("Ask draw day")
            // With only one dish in the library, drawing a day shows the not-enough page, whose
            // button leads to the recipe library's add control.
            await(s(R.string.plan_not_enough_title))
            tap(s(R.string.plan_not_enough_add_dish))
            await(s(com.velnotra.feature.recipes.R.string.recipes_library_add))
        }
    }

    private fun dinnerNames() = AppBackend.io {
        // entry!! throws if today's dinner has nothing planned. The set drops order and
        // duplicates.
        data.mealPlan.day(family, today).value().slot(MealSlot.Dinner).entry!!.items.map { it.meal.name }.toSet()
    }

    companion object {
        /**
         * This counter is never reset, so every familyWithMember call in the class gets new phone
         * numbers.
         */
        private var phones = 0

        /**
         * One backend serves the whole class. It is started before the first test and stopped
         * after the last.
         */
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
