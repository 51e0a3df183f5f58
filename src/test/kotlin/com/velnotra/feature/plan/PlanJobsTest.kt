package com.velnotra.feature.plan

import android.app.Application
import android.os.Looper
import com.velnotra.data.StandIn
import com.velnotra.data.value
import com.velnotra.domain.plan.FamilySuggestions
import com.velnotra.domain.plan.MealPlanner
import com.velnotra.feature.plan.day.PlanLoadStatus
import com.velnotra.feature.plan.live.PlanViewModel
import com.velnotra.model.MealSlot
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

    private fun until(what: String, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!ok()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(20)
        }
    }

    private fun dinner() = vm.state.value.day.day.meals.first { it.slot == MealSlot.Dinner }

    private fun open(): String {
        val me = runBlocking { standIn.signIn() }
        val family = me.family!!
        val d = standIn.data
        runBlocking { d.mealLibrary.create(family.id, "Dal tadka").value() }
        vm = PlanViewModel(
            MealPlanner(family.id, d.mealPlan), d.mealLibrary, d.family,
            FamilySuggestions(family.id, d.suggestions, d.mealPlan), family.id, me.user.id, family.isAdmin,
            ZoneId.of("Asia/Kolkata"), d.dishes, flowOf(true), {}, flowOf(null), {},
        )
        vm.resumed()
        until("the plan") { vm.state.value.day.status == PlanLoadStatus.Ready && vm.model.value.week != null }
        return family.id
    }

    @Test
    fun F1_theDayAndWeekLoadAndMove() {
        open()
        val today = vm.model.value.today
        assertEquals(MealSlot.entries.size, vm.state.value.day.day.meals.size)
        vm.dayActions.onNextWeek()
        until("next week") { vm.model.value.week?.days?.any { it.date == today.plusWeeks(1) } == true }
        vm.dayActions.onShowWeek()
        until("week view") { vm.state.value.showWeek && vm.state.value.week.days.size == 7 }
        vm.weekActions.onToday()
        until("today") { vm.state.value.day.day.on == today && vm.state.value.day.status == PlanLoadStatus.Ready }
    }

    @Test
    fun F2_F4_F11_addRemoveUndoReactAndEat() {
        open()
        vm.dayActions.onAddToSlot(MealSlot.Dinner)
        until("options") { vm.state.value.add?.options?.any { it.dish.name == "Dal tadka" } == true }
        vm.addActions.onAdd(vm.state.value.add!!.options.first { it.dish.name == "Dal tadka" }.dish)
        until("common dishes") { vm.state.value.add!!.common.isNotEmpty() }
        vm.addActions.onAddCommon(vm.state.value.add!!.common.first().dish)
        until("common picked") { vm.state.value.add!!.selected.size == 2 }
        vm.addActions.onAddNew("Lemon rice")
        vm.addActions.onDone()
        until("added") { vm.state.value.add == null && dinner().items.size == 3 }
        val rice = dinner().items.first { it.dish.name == "Lemon rice" }
        vm.dayActions.onRemoveDish(MealSlot.Dinner, rice)
        until("removed") { dinner().items.size == 2 }
        var undo: (() -> Unit)? = null
        until("undo toast") { vm.toasts.tryReceive().getOrNull()?.onAction?.let { undo = it }; undo != null }
        undo!!()
        until("back") { dinner().items.size == 3 }
        vm.dayActions.onPickReaction(MealSlot.Dinner, "😋")
        until("reaction") { dinner().reactions.any { it.mine && it.emoji == "😋" } }
        vm.dayActions.onShowReactions(MealSlot.Dinner, null)
        until("who reacted") { vm.state.value.reactions?.people?.singleOrNull()?.emoji == "😋" }
        vm.markEaten(MealSlot.Dinner, true)
        until("eaten") { dinner().eaten }
    }

    @Test
    fun F3_F11_renameAndDeleteADishAndReplaceTheMain() {
        open()
        vm.dayActions.onAddToSlot(MealSlot.Lunch)
        until("options") { vm.state.value.add?.options?.any { it.dish.name == "Dal tadka" } == true }
        vm.addActions.onEditDish(vm.state.value.add!!.options.first { it.dish.name == "Dal tadka" }.dish)
        vm.addActions.onNameChange("Dal fry")
        vm.addActions.onSave()
        until("renamed") { vm.state.value.add?.options?.any { it.dish.name == "Dal fry" } == true }
        vm.addActions.onAddNew("Lemon rice")
        vm.addActions.onDone()
        until("planned") { dinnerOr(MealSlot.Lunch)?.dish?.name == "Lemon rice" }
        vm.replaceMain(MealSlot.Lunch)
        until("replace options") { vm.state.value.add?.options?.any { it.dish.name == "Dal fry" } == true }
        vm.addActions.onAdd(vm.state.value.add!!.options.first { it.dish.name == "Dal fry" }.dish)
        until("replaced") { vm.state.value.add == null && dinnerOr(MealSlot.Lunch)?.dish?.name == "Dal fry" }
        vm.dayActions.onAddToSlot(MealSlot.Dinner)
        until("dinner options") { vm.state.value.add?.options?.any { it.dish.name == "Dal fry" } == true }
        vm.addActions.onEditDish(vm.state.value.add!!.options.first { it.dish.name == "Dal fry" }.dish)
        vm.addActions.onDeleteDish()
        until("deleted") { vm.state.value.add?.let { a -> a.saving.not() && a.options.none { it.dish.name == "Dal fry" } } == true }
    }

    private fun dinnerOr(slot: MealSlot) = vm.state.value.day.day.meals.firstOrNull { it.slot == slot }
}
