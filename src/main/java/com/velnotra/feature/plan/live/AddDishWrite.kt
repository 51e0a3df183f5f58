package com.velnotra.feature.plan.live

import com.velnotra.domain.plan.SlotWrite
import com.velnotra.model.plan.SlotPlan
import java.time.LocalDate

// Slot write that adds the dish with the given id to the plan.
internal class AddDishWrite(private val model: PlanViewModel, private val id: String) {
    /**
     * The dish id is fixed at construction. Date and plan are supplied on each write.
     */
    suspend operator fun invoke(date: LocalDate, plan: SlotPlan): SlotWrite =
        model.planner.addDish(date, plan, id)
}
