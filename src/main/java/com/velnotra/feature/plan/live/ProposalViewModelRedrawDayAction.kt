/*
 * Wraps the view model's redrawDay call as a function taking a date.
 */
package com.velnotra.feature.plan.live

import java.time.LocalDate

private class redrawDay(private val viewModel: ProposalViewModel) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate): Unit { viewModel.redrawDay(date) }
}
