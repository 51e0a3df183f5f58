/*
 * Declares the lifecycle of a family's meal plan proposal: draw one from a request, read or edit
 * it, list replacement candidates for one date and slot, then apply it or discard it. Every call
 * returns an Outcome.
 */
package com.velnotra.data.repository

import com.velnotra.model.MealSlot
import com.velnotra.model.plan.ApplySlot
import com.velnotra.model.plan.PlanProposal
import com.velnotra.model.plan.PlannerReadiness
import com.velnotra.model.plan.ProposalApplyResult
import com.velnotra.model.plan.ProposalCandidate
import com.velnotra.model.plan.ProposalEdit
import com.velnotra.model.plan.ProposalRequest
import com.velnotra.model.result.Outcome
import java.time.LocalDate

/** Meal plan proposals and applying them. */
interface PlanProposalRepository {
    suspend fun draw(familyId: String, request: ProposalRequest): Outcome<PlanProposal>
    suspend fun get(familyId: String, proposalId: String): Outcome<PlanProposal>
    suspend fun edit(familyId: String, proposalId: String, expectedVersion: Int, edits: List<ProposalEdit>): Outcome<PlanProposal>
    /**
     * Candidates are scoped to one date and meal slot of the proposal, and the limit defaults to
     * 20 when the caller omits it.
     */
    suspend fun candidates(familyId: String, proposalId: String, date: LocalDate, slot: MealSlot, limit: Int = 20): Outcome<List<ProposalCandidate>>

    /** Planner readiness. Defaults to ready; implementations that gate planning override it. */
    suspend fun readiness(familyId: String): Outcome<PlannerReadiness> = Outcome.Success(PlannerReadiness.Ready)
    suspend fun discard(familyId: String, proposalId: String): Outcome<Unit>
    /**
     * The slot list is nullable, so callers can pass no selection at all instead of an explicit
     * list.
     */
    suspend fun apply(familyId: String, proposalId: String, slots: List<ApplySlot>?): Outcome<ProposalApplyResult>
}
