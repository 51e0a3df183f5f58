package com.velnotra.model.plan

/** An accepted plan suggestion together with the slot it lands in. */
data class AcceptedSuggestion(val suggestion: PlanSuggestion, val slot: SlotPlan)
