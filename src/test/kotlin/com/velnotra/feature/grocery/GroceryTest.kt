/*
 * Tests the grocery screens end to end. Each test seeds a family through AppBackend's data layer
 * (two recipes planned a week apart, and optionally an always-have item and ticked lines), then
 * launches MainActivity with the open-grocery extra. UI steps go through see, which polls for a
 * matching node whose left edge lies within the root's width, and through click, tap and tick,
 * which call that node's semantics actions directly. Results are checked against the backend with
 * until, which polls in real time because writes land asynchronously. The reminder test installs a
 * fresh WorkManager and shifts the backend clock; the @After hook puts the clock back.
 */
package com.velnotra.feature.grocery

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.velnotra.app.AppBackend
import com.velnotra.app.MainActivity
import com.velnotra.data.value
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.GroceryLineInput
import com.velnotra.model.meal.GroceryList
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.stubs.Member
import com.velnotra.stubs.Reminder
import com.velnotra.stubs.User
import java.time.Clock
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The grocery jobs from the app's start (the OPEN_GROCERY extra) against the stand-in, with a planned week. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class GroceryTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = AppBackend.app
    private val data get() = app.container.data
    /**
     * Set by start; any helper that reads these before start throws, because they are lateinit.
     */
    private lateinit var family: String
    private lateinit var meId: String
    /**
     * today is taken in the Asia/Kolkata zone. monday is that ISO week's Monday:
     * with(DayOfWeek.MONDAY) stays inside the Monday–Sunday week, so a Sunday moves back six days.
     */
    private val today = LocalDate.now(ZoneId.of("Asia/Kolkata"))
    private val monday = today.with(DayOfWeek.MONDAY)

    /**
     * Resolves against the application rather than an activity, so it works before and after
     * launch.
     */
    private fun s(id: Int, vararg args: Any): String = app.getString(id, *args)

    /**
     * Signs in with dal tadka planned tonight and palak paneer next week, builds this week's list
     * unless [built] is false, seeds [staple] as an "always have" item and ticks every line when [bought].
     */
    private fun start(built: Boolean = true, staple: String? = null, bought: Boolean = false, before: () -> Unit = {}): ActivityScenario<MainActivity> {
        // The returned session supplies both the family id and this user's id for later
        // assertions.
        val me = AppBackend.io { AppBackend.signIn() }
        family = me.family!!.id
        meId = me.user.id
        AppBackend.io {
            // Dal tadka carries Salt among its three ingredients, which lets the staple test show
            // Salt being skipped.
            val dal = data.recipes.create(family, RecipeDraft("Dal tadka", ingredients = listOf(
                IngredientInput("Toor dal", 1.0, "cup"), IngredientInput("Onion", 2.0, null), IngredientInput("Salt", 1.0, "tsp")))).value()
            val paneer = data.recipes.create(family, RecipeDraft("Palak paneer", ingredients = listOf(
                IngredientInput("Paneer", 200.0, "g"), IngredientInput("Spinach", 1.0, "bunch")))).value()
            // Tonight's dal falls within monday..monday+6, while the paneer planned seven days
            // later falls in next week's list.
            data.mealPlan.setMain(family, today, MealSlot.Dinner, dal.id, null).value()
            data.mealPlan.setMain(family, today.plusDays(7), MealSlot.Dinner, paneer.id, null).value()
            if (staple != null) {
                // An "always have" item, marked on an old list of its own.
                val old = data.grocery.build(family, monday.minusWeeks(2), monday.minusWeeks(2), skipStaples = false).value()
                val added = data.grocery.add(family, old.id, GroceryLineInput(name = staple)).value()
                // The line is marked as always-have through an update on the line that was just
                // added, found by its name.
                data.grocery.update(family, old.id, added.lines.first { it.name == staple }.id, GroceryLineInput(isStaple = true)).value()
            }
            if (built) {
                // Both weeks are built with skipStaples = false, so these lists keep every
                // ingredient.
                val list = data.grocery.build(family, monday, monday.plusDays(6), skipStaples = false).value()
                data.grocery.build(family, monday.plusWeeks(1), monday.plusWeeks(1).plusDays(6), skipStaples = false).value()
                // Ticks every line through the data layer before launch, so the app opens on a
                // fully bought list.
                if (bought) list.lines.forEach { data.grocery.check(family, list.id, it.id, true).value() }
            }
        }
        // before runs after seeding but before launch, which lets a test add members the app will
        // load.
        before()
        val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_OPEN_GROCERY, true)
        // The launch returns only once the this-week label is visible.
        return ActivityScenario.launch<MainActivity>(intent).also { see(hasText(s(R.string.grocery_week_this))) }
    }

    /** This week's list as the stand-in holds it. */
    private fun list(): GroceryList = AppBackend.io { data.grocery.week(family, today).value()!! }
    /**
     * Fetches the list again on each call; returns null when no line's name matches exactly.
     */
    private fun line(name: String) = list().lines.firstOrNull { it.name == name }

    /** Waits for a node on screen (the week pager keeps the other weeks beside it, off screen). */
    private fun see(m: SemanticsMatcher): SemanticsNode {
        var found: SemanticsNode? = null
        // On a timeout the screen's tree is printed first, and then the failure is thrown again.
        runCatching {
            compose.waitUntil(15_000) {
                // Each poll idles the looper so that posted UI work runs between checks.
                shadowOf(Looper.getMainLooper()).idle()
                val width = compose.onRoot().fetchSemanticsNode().size.width
                // Keeps nodes whose left edge lies in 0 until width. With a root width W, a node
                // at left W (next page) or at -W (previous page) is skipped. The last match in
                // tree order is the one taken.
                found = compose.onAllNodes(m).fetchSemanticsNodes().lastOrNull { it.boundsInRoot.left >= 0f && it.boundsInRoot.left < width }
                found != null
            }
        }.onFailure { AppBackend.printScreen(compose, "SCREEN"); throw it }
        // found is always set once waitUntil returns without a timeout.
        return found!!
    }
    private fun see(text: String) = see(hasText(text, substring = true))
    /**
     * Calls the node's OnClick lambda inside runOnIdle, with no gesture and no hit test.
     */
    private fun click(m: SemanticsMatcher) = see(m).let { n -> compose.runOnIdle { n.config[SemanticsActions.OnClick].action!!() } }
    /**
     * Matches a clickable node whose text or content description equals text exactly.
     */
    private fun tap(text: String) = click(hasClickAction() and (hasText(text) or hasContentDescription(text)))
    private fun tapDescription(text: String) = click(hasClickAction() and hasContentDescription(text, substring = true))
    /**
     * SetText replaces the field's whole content rather than appending to it.
     */
    private fun type(text: String) = see(hasSetTextAction()).let { n -> compose.runOnIdle { n.config[SemanticsActions.SetText].action!!(AnnotatedString(text)) } }

    /** The tick box on [name]'s row. */
    private fun tick(name: String) {
        // The tick box is found by position: the toggleable whose vertical centre lies within the
        // named row's top and bottom bounds.
        val row = see(hasClickAction() and hasText(name)).boundsInRoot
        click(isToggleable() and SemanticsMatcher("on the row") { it.boundsInRoot.center.y in row.top..row.bottom })
    }

    /** Waits in real time for the stand-in (or the phone) to get there. */
    private fun until(check: () -> Boolean) {
        // A real-time deadline of 15 s; each round idles the looper and then sleeps 50 ms before
        // checking again.
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            if (System.currentTimeMillis() > end) { AppBackend.printScreen(compose, "SCREEN"); throw AssertionError("not reached in 15 s") }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test fun seesThisAndNextWeekByAisleAndByMeal() {
        start().use {
            // The default view groups by aisle, and toor dal is on this week's list.
            see("Toor dal")
            tap(s(R.string.grocery_view_by_meal))
            see("Dal tadka")
            // Next week holds only the paneer dish, shown in the by-meal view chosen above.
            tapDescription(s(R.string.grocery_next_week))
            see("Paneer")
            see("Palak paneer")
        }
    }

    @Test fun buildsTheWeekFromThePlanSkippingAlwaysHave() {
        // built = false leaves this week without a list, and Salt is seeded as an always-have
        // item.
        start(built = false, staple = "Salt").use {
            tap(s(R.string.grocery_build_this_week))
            // The build button's label is matched by the from-to string's text before its colon
            // (formatted with empty dates), as a substring, so it matches whatever dates the
            // button shows.
            click(hasClickAction() and hasText(s(R.string.grocery_build_from_to, "", "").substringBefore(":"), substring = true))
            see("Toor dal")
            // Of the dal's Toor dal, Onion and Salt, Salt is left out as always-have; the paneer
            // falls outside this week's range.
            assertEquals(setOf("Toor dal", "Onion"), list().lines.map { it.name }.toSet())
        }
    }

    @Test fun ticksAndUnticksAnItem() {
        start().use {
            tick("Onion")
            until { line("Onion")!!.checked }
            tick("Onion")
            until { !line("Onion")!!.checked }
        }
    }

    @Test fun addsAnItemWithAmountAndUnitButNotAnEmptyOne() {
        start().use {
            tap(s(R.string.grocery_add_item))
            // A name of spaces only must leave the add button disabled.
            type("  ")
            see(hasClickAction() and hasText(s(R.string.grocery_add_title)) and !isEnabled())
            type("Jaggery")
            // The more control's label is formatted with the typed name; it opens the amount and
            // unit choices.
            tapDescription(s(com.velnotra.designsystem.R.string.control_more, "Jaggery"))
            tap(s(R.string.grocery_unit_name_kg))
            tap(s(R.string.grocery_add_title))
            until { line("Jaggery") != null }
            assertEquals("kg", line("Jaggery")!!.unit)
            // Only checks that some positive quantity was stored, not a particular value.
            assertTrue(line("Jaggery")!!.quantity!!.toDouble() > 0.0)
        }
    }

    @Test fun editsAnItemMarksItAlwaysHaveAndTakesOneOff() {
        start().use {
            tap("Onion")
            tapDescription(s(com.velnotra.designsystem.R.string.control_more, "onion"))
            tap(s(R.string.grocery_always_have_this))
            tap(s(R.string.grocery_save))
            // Waits until the stored quantity reads 3.0, up from the 2.0 the recipe gave.
            until { line("Onion")!!.quantity?.toDouble() == 3.0 }
            // the sheet stays up (its button busy) until the app has the write's answer
            compose.waitUntil(5_000) { compose.onAllNodes(hasText(s(R.string.grocery_always_have_this))).fetchSemanticsNodes().isEmpty() }
            // The backend's list of always-have items must now include Onion.
            assertTrue(AppBackend.io { data.grocery.staples(family).value() }.any { it.name == "Onion" })
            tap("Toor dal")
            tap(s(R.string.grocery_take_off))
            // The line is gone from the backend's list once it has been taken off.
            until { line("Toor dal") == null }
        }
    }

    @Test fun finishesTheWeek() {
        // With every line bought, clearing finishes the week, and the list then reports itself
        // inactive.
        start(bought = true).use {
            tap(s(R.string.grocery_clear))
            until { !list().active }
        }
    }

    @Test fun remindsAMemberAndTurnsItOff() {
        var meera = ""
        // addMember runs as the before step, so the new member exists when the app loads the
        // family.
        start { meera = addMember("Meera") }.use {
            tapDescription(s(R.string.grocery_remind_action, "Onion"))
            tap("Meera")
            tap(s(R.string.grocery_remind_set))
            val reminders = { AppBackend.io { data.grocery.reminders(family).value() } }
            until { reminders().isNotEmpty() }
            // A single reminder whose recipients are exactly the signed-in user and the picked
            // member.
            assertEquals(setOf(meId, meera), reminders().single().recipients.map { it.id }.toSet())
            tapDescription(s(R.string.grocery_remind_action, "Onion"))
            tap(s(R.string.grocery_remind_off))
            // Turning the reminder off removes it from the backend.
            until { reminders().isEmpty() }
        }
    }

    @Test fun opensThePlanFromTheFinishedList() {
        start(bought = true).use {
            tap(s(R.string.grocery_open_plan))
            // The plan header's eyebrow text is matched ignoring case.
            see(hasText(s(com.velnotra.feature.plan.R.string.plan_header_eyebrow), ignoreCase = true))
        }
    }

    @Test fun thePhoneFollowsTheRemindersAndADueOneRingsUnlessBought() {
        // Installed before launch so the app schedules its reminder work into this instance.
        val work = freshWorkManager()
        // Granted up front so a due reminder is able to post a notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start().use {
            val onion = line("Onion")!!
            val salt = line("Salt")!!
            // The unique work name is built from the family and the line id; the state is null
            // when nothing has been enqueued.
            val state = { id: String -> work.getWorkInfosForUniqueWork("grocery-reminder-$family-$id").get().firstOrNull()?.state }
            // Meera, on her phone, asks both of us to buy onions later; this phone follows the
            // family's reminder plan on its next grocery change (ticking the salt here).
            val meera = addMember("Meera")
            val listId = list().id
            // Writes straight into the backend's state under its lock, skipping this app's data
            // layer.
            with(AppBackend.backend) {
                synchronized(lock) {
                    // Set for three hours from the backend's now, so the work is enqueued but not
                    // yet run.
                    families.getValue(family).reminders += Reminder(id("rem"), listId, onion.id, now().plus(Duration.ofHours(3)), meera, listOf(meId, meera))
                }
            }
            tick("Salt")
            until { state(onion.id) == WorkInfo.State.ENQUEUED }
            // Two reminders come due: onion (still to buy) rings, salt (bought) stays silent.
            AppBackend.backend.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(-10))
            val due = Instant.now().minus(Duration.ofMinutes(1))
            AppBackend.io {
                data.grocery.setReminder(family, listId, onion.id, due, listOf(meId)).value()
                data.grocery.setReminder(family, listId, salt.id, due, listOf(meId)).value()
            }
            // Both jobs must finish before the notifications are checked.
            until { state(onion.id) == WorkInfo.State.SUCCEEDED && state(salt.id) == WorkInfo.State.SUCCEEDED }
            val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
            // Notifications are looked up by the line id's hashCode; onion's is posted, while
            // salt's, ticked earlier, is not.
            assertNotNull(posted.getNotification(onion.id.hashCode()))
            assertNull(posted.getNotification(salt.id.hashCode()))
        }
    }

    /** Adds [name] to the family in the stand-in; returns the member's id. */
    private fun addMember(name: String): String = with(AppBackend.backend) {
        // Runs under the backend's lock because its user and family maps are shared with the
        // serving code.
        synchronized(lock) {
            val user = User(id("usr"), now()).apply { displayName = name; familyId = family }
            users[user.id] = user
            // The new user joins the family with the MEMBER role.
            families.getValue(family).members[user.id] = Member("MEMBER", now())
            user.id
        }
    }

    /** WorkManager keeps one instance per process: give this test's application its own. */
    private fun freshWorkManager(): WorkManager {
        // setDelegate makes WorkManager lookups return this fresh default-configured instance in
        // place of any earlier one.
        val fresh = WorkManagerImpl(app, Configuration.Builder().build())
        WorkManagerImpl.setDelegate(fresh)
        return fresh
    }

    /**
     * Runs after every test, so a shifted backend clock never leaks into the next test.
     */
    @After fun clockBack() { AppBackend.backend.clock = Clock.systemUTC() }

    companion object {
        /**
         * One backend serves every test in the class; it starts before the first and stops after
         * the last.
         */
        @JvmStatic @BeforeClass fun startBackend() = AppBackend.start()
        @JvmStatic @AfterClass fun stopBackend() = AppBackend.stop()
    }
}
