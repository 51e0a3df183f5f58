/*
 * Drives PlanViewModel directly under Robolectric, with no screen involved. It signs a user in
 * through the StandIn rule's data and seeds two library dishes. It plans one of them as today's
 * dinner in the Asia/Kolkata zone, then calls the view model's meal actions one after another.
 * Each action is followed by until, which runs queued main-thread work and polls vm.state. The
 * actions finish asynchronously, and each step needs the state the previous step left behind.
 */
package com.velnotra.feature.plan

import android.app.Application
import android.os.Looper
import com.velnotra.data.StandIn
import com.velnotra.data.signIn
import com.velnotra.data.value
import com.velnotra.domain.plan.FamilySuggestions
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.feature.plan.add.sheetTitle
import com.velnotra.feature.plan.day.PlanLoadStatus
import com.velnotra.feature.plan.live.PlanViewModel
import com.velnotra.model.MealSlot
import com.velnotra.model.text.labelText
import com.velnotra.model.text.uiText
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlanJobsTest {
    @get:Rule val standIn = StandIn()

    private lateinit var vm: PlanViewModel

    /**
     * Loops until ok() holds. Each round idles the main looper, checks the 10-second deadline
     * (failing with "timed out: what"), then sleeps 20 ms. A condition that is already true
     * returns at once without idling.
     */
    private fun until(what: String, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!ok()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(20)
        }
    }

    private fun dinner() = vm.state.value.day.day.meals.first { it.slot == MealSlot.Dinner }

    /**
     * No plan screen has these controls (DayPlanActions carries no eaten/clear/replace), so
     * marking a meal eaten, replacing its main dish and clearing it run through the Plan tab's view model.
     */
    @Test
    fun marksAMealEatenReplacesItsMainAndClearsIt() {
        val me = runBlocking { standIn.data.signIn(standIn.backend) }
        val family = me.family!!
        val d = standIn.data
        runBlocking {
            d.mealLibrary.create(family.id, "Dal tadka").value()
            val rice = d.mealLibrary.create(family.id, "Lemon rice").value()
            // The date uses the same zone that is handed to the view model, so the planned dinner
            // falls on the day the view model shows.
            d.mealPlan.setMain(family.id, LocalDate.now(ZoneId.of("Asia/Kolkata")), MealSlot.Dinner, rice.id, null).value()
        }
        vm = PlanViewModel(
            MealPlanner(family.id, d.mealPlan), d.mealLibrary, d.family,
            FamilySuggestions(family.id, d.suggestions, d.mealPlan), family.id, me.user.id, family.isAdmin,
            ZoneId.of("Asia/Kolkata"), d.dishes, flowOf(true), {}, flowOf(null), {},
        )
        vm.resumed()
        // Uses dinnerOr, because dinner may be missing from the meals list before the load reaches
        // Ready. The dish check also waits for the seeded Lemon rice to appear.
        until("the plan") { vm.state.value.day.status == PlanLoadStatus.Ready && dinnerOr(MealSlot.Dinner)?.dish != null }
        vm.markEaten(MealSlot.Dinner, true)
        until("eaten") { dinner().eaten }
        vm.replaceMain(MealSlot.Dinner)
        // replaceMain opens the add sheet. The wait lasts until its options include Dal tadka, the
        // seeded dish that is not on the plan.
        until("replace options") { vm.state.value.add?.options?.any { it.dish.name == "Dal tadka" } == true }
        // The replace sheet is titled by the meal slot, not by the id of the dish it replaces.
        assertEquals(uiText(R.string.plan_add_title_replace, MealSlot.Dinner.labelText), vm.state.value.add!!.sheetTitle())
        // The option's dish is passed to addActions.onAdd, the same path a tap in the sheet would
        // take.
        vm.addActions.onAdd(vm.state.value.add!!.options.first { it.dish.name == "Dal tadka" }.dish)
        // The replacement counts as done only when the sheet has closed (add is null) and dinner
        // shows the new dish.
        until("replaced") { vm.state.value.add == null && dinner().dish?.name == "Dal tadka" }
        vm.clearSlot(MealSlot.Dinner)
        // Clearing leaves the dinner meal in the list with a null dish, so dinner() still finds
        // it.
        until("cleared") { dinner().dish == null }
    }

    private fun dinnerOr(slot: MealSlot) = vm.state.value.day.day.meals.firstOrNull { it.slot == slot }
}
