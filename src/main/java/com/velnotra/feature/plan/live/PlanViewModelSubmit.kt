package com.velnotra.feature.plan.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.feature.plan.R
import com.velnotra.feature.plan.add.AddDishUiState
import com.velnotra.feature.plan.day.dishRemovedToast
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.PlanItem
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Runs the asynchronous part of an add-to-plan submit: drops the removed
 * dishes, rings up the custom-typed dishes, writes the picked + created
 * dishes onto the live plan, and closes or re-opens the picker to match what
 * actually landed.
 */
internal class PlanViewModelSubmit(
    private val out: List<PlanItem>,
    private val typed: List<String>,
    private val picked: List<String>,
    private val viewModel: PlanViewModel,
    private val slot: MealSlot,
    private val date: LocalDate,
    private val names: MutableMap<String, String>,
    private val items: List<PlanItem>
) {
    /**
     * Each remove and add write is awaited before the next starts, so the re-read of the day below
     * sees every write that was started.
     */
    suspend fun run(scope: CoroutineScope) {
        // Remove the dishes taken off the plan, waiting for each write.
        out.forEach { item ->
            viewModel.write(
                slot,
                uiText(R.string.plan_notice_remove_failed, item.meal.name),
                date
            ) {
                // When write returns null there is nothing to join and the loop moves straight on.
                viewModel.removeItemAction(item)
            }?.join()
        }

        // Ring up any custom-typed dishes before adding, so their ids fold
        // into what gets added below. A failure to create one leaves that
        // name queued in the sheet; only the first error is kept.
        val createdByName = LinkedHashMap<String, String>() // typed name → id
        var createError: UiText? = null
        typed.forEach { raw ->
            // A name typed twice is created only once, keeping the id from its first successful create.
            if (raw in createdByName) return@forEach
            when (val created = viewModel.makeDish(raw, slot)) {
                is Outcome.Success -> {
                    createdByName[raw] = created.value.id
                    names[created.value.id] = created.value.name
                }
                is Outcome.Failure -> if (createError == null) {
                    // Later create failures are dropped, and the remaining names are still tried.
                    createError = ErrorCopy.describe(created.error).body
                }
            }
        }

        // The picked dishes and anything just created from a typed name,
        // minus those already on the plan.
        val toAdd = (picked + createdByName.values).distinct()
            .filter { id -> items.none { it.meal.id == id } }

        // Add them one at a time, waiting for each write.
        toAdd.forEach { id ->
            viewModel.write(
                slot,
                uiText(R.string.plan_notice_add_failed, names[id].orEmpty()),
                date
            ) {
                viewModel.addItemAction(id)
            }?.join()
        }

        // Cleared only after every remove and add write has been joined.
        viewModel.submitting = false

        // Read the day's current entries again to see what actually landed.
        val landedNames = viewModel.model.value.week
            ?.days.orEmpty().firstOrNull { it.date == date }?.slot(slot)?.entry?.items.orEmpty()
        // Only ids from toAdd are counted; dishes already on the slot are not.
        val added = toAdd.filter { id -> landedNames.any { it.meal.id == id } }
        // Matched by plan entry id, not meal id, so a removal counts only when that exact entry is
        // gone.
        val removed = out.filter { off -> landedNames.none { it.id == off.id } }
        // Keep the custom dishes that landed now or were already on the plan.
        val createdKept = createdByName
            .filterValues { id -> id in added || items.any { it.meal.id == id } }
        val keptKeys = createdKept.keys
        // Every count must reach its target. For example, with two typed names and one failed
        // create, keptKeys has 1 entry, fewer than 2, so the sheet stays open.
        val allLanded = added.size >= toAdd.size &&
            removed.size >= out.size &&
            keptKeys.size >= typed.distinct().size

        if (allLanded) {
            // Everything landed: close the sheet and report what changed —
            // the added count if anything was added, otherwise the removal.
            viewModel.model.update { it.copy(add = null) }
            when {
                // The add toast takes priority, and removals are reported only when nothing was
                // added. trySend does not suspend, and its result is ignored.
                added.isNotEmpty() -> viewModel.toasts.trySend(PlanToast(dishesAddedToast(added.size, slot), added = true))
                removed.size == 1 -> viewModel.toasts.trySend(PlanToast(dishRemovedToast(removed.single().meal.name, slot)))
                removed.size > 1 -> viewModel.toasts.trySend(PlanToast(dishesRemovedToast(removed.size, slot)))
            }
        } else {
            // Something didn't land: clear what did from the picker state,
            // reselect the created dishes that were not kept, show the first
            // create error and refresh the options.
            val stillOn = removed.map { it.meal.id }.toSet()
            // Ids of created dishes that did not stay on the plan. They go back into the
            // selection.
            val landedCreated = createdByName.filterKeys { it !in keptKeys }.values.toSet()
            viewModel.updateAdd { current ->
                addDishStateAfterSubmit(
                    added,
                    landedCreated,
                    stillOn,
                    createError,
                    createdByName,
                    current
                )
            }
            // The refresh is called after the picker state has been updated.
            viewModel.refreshOptions()
        }
    }

    private fun addDishStateAfterSubmit(
        added: List<String>,
        landedCreated: Set<String>,
        stillOn: Set<String>,
        createError: UiText?,
        createdKept: Map<String, String>,
        p: AddDishUiState
    ): AddDishUiState {
        // For example, selected {a,b}, added [a] and landedCreated {c} give {b,c}.
        val selected = (p.selected - added.toSet()) + landedCreated
        val isFailure = p.removing - stillOn
        // Drops every typed name that got an id; names whose create failed stay queued.
        val notice = p.newDishes.filterNot { it in createdKept }

        // An error already on the sheet is kept ahead of the create error.
        return p.copy(
            selected = selected,
            removing = isFailure,
            newDishes = notice,
            error = p.error ?: createError
        )
    }
}
