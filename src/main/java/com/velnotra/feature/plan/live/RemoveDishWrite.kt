package com.velnotra.feature.plan.live

import com.velnotra.domain.plan.SlotWrite
import com.velnotra.model.plan.PlanItem
import com.velnotra.model.plan.SlotPlan
import java.time.LocalDate

// Slot write that removes the given dish from the plan.
internal class RemoveDishWrite(private val model: PlanViewModel, private val item: PlanItem) {
    /**
     * Date and plan pick the slot, and the captured item's id names the dish to remove.
     */
    suspend operator fun invoke(date: LocalDate, plan: SlotPlan): SlotWrite =
        model.planner.removeDish(date, plan, item.id)
}
