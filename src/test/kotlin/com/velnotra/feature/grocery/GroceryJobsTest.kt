package com.velnotra.feature.grocery

import android.app.Application
import android.os.Looper
import com.velnotra.data.StandIn
import com.velnotra.data.DataTopic
import com.velnotra.domain.grocery.Groceries
import com.velnotra.domain.grocery.GroceryReminders
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.feature.grocery.live.GroceryViewModel
import com.velnotra.feature.grocery.ui.GroceryPhase
import com.velnotra.feature.grocery.ui.GroceryStatus
import com.velnotra.model.GroceryItem
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The grocery jobs through the live view model, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroceryJobsTest {
    @get:Rule val standIn = StandIn()
    private lateinit var vm: GroceryViewModel

    @Before
    fun start() {
        val me = runBlocking { standIn.signIn() }
        val family = me.family!!.id
        val data = standIn.data
        vm = GroceryViewModel(
            Groceries(family, data.grocery), MealPlanner(family, data.mealPlan), data.family, family, me.user.id,
            ZoneId.of("Asia/Kolkata"), { Instant.now() }, GroceryReminders.InMemory(), data.changes.elsewhere(DataTopic.GROCERY), data.household,
        )
    }

    /** Runs the main looper until [done] holds (or fails after ten seconds). */
    private fun until(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; state ${vm.state.value.page}")
    }

    private fun items(): List<GroceryItem> = vm.state.value.list?.items.orEmpty()
    private fun item(name: String) = items().first { it.name == name }

    private fun ready() = until { vm.state.value.page.empty.status == GroceryStatus.Ready }

    private fun add(name: String) {
        vm.actions.onAddItem()
        vm.addActions.onQueryChange(name)
        vm.addActions.onAdd()
    }

    @Test
    fun addAnItemButNotAnEmptyOneThenTickAndUntickIt() {
        ready()
        add("  ")
        until { vm.state.value.add?.error != null }
        vm.addActions.onDismiss()
        add("jaggery")
        until { items().any { it.name == "Jaggery" } }
        add("Salt")
        until { items().any { it.name == "Salt" } }
        vm.actions.onBoughtChange(item("Jaggery").key, true)
        until { item("Jaggery").bought }
        vm.actions.onBoughtChange(item("Jaggery").key, false)
        until { !item("Jaggery").bought }
    }

    @Test
    fun switchWeeksAndOpenThePlan() {
        ready()
        val here = vm.state.value.current
        vm.actions.onWeek(here + 1)
        until { vm.state.value.current == here + 1 && vm.state.value.page.empty.status == GroceryStatus.Ready }
        vm.actions.onOpenReadyMeal()
        var opened = false
        CoroutineScope(Dispatchers.Main).launch { vm.openPlan.first(); opened = true }
        until { opened }
    }

    @Test
    fun buildTheListFromThePlanForTheTickedDays() {
        ready()
        vm.actions.onBuildFromPlan()
        until { vm.state.value.build?.days?.any { it.selected } == true }
        vm.buildActions.onAdd()
        until { vm.state.value.build == null || vm.state.value.build?.error != null }
        assertNull(vm.state.value.build?.error)
    }
}
