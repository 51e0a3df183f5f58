/*
 * Wraps FamilySuggestions.waitingFrom as a suspend function value that takes a date.
 */
package com.velnotra.app

import com.velnotra.domain.plan.FamilySuggestions
import com.velnotra.domain.plan.WaitingSuggestions
import com.velnotra.model.result.Outcome
import java.time.LocalDate

// The family's waiting suggestions from a date.
private class FamilyWaitingFrom(
    private val receiver: FamilySuggestions
) : suspend (LocalDate) -> Outcome<WaitingSuggestions> {
    /**
     * Passes the date through unchanged and returns the outcome as is, failures included.
     */
    override suspend fun invoke(date: LocalDate): Outcome<WaitingSuggestions> = receiver.waitingFrom(date)
}
