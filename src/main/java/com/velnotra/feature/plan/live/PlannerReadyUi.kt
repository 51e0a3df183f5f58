/*
 * Pairs a day count and a meal count, held by ProposalScreenState.ready.
 */
package com.velnotra.feature.plan.live

data class PlannerReadyUi(val days: Int, val meals: Int)
