package com.velnotra.domain.plan

import com.velnotra.data.repository.PlanProposalRepository
import com.velnotra.model.plan.ApplySlot
import com.velnotra.model.plan.PlanProposal
import com.velnotra.model.plan.PlannerReadiness
import com.velnotra.model.plan.ProposalCandidate
import com.velnotra.model.plan.ProposalEdit
import com.velnotra.model.plan.ProposalRequest
import com.velnotra.model.plan.ProposalSlot
import com.velnotra.model.plan.ProposalSlotStatus
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.time.LocalDate

/**
 * Owns the version checks for plan drafts.
 */
class PlanDrafter(
    private val familyId: String,
    private val repository: PlanProposalRepository,
) {
    suspend fun draw(request: ProposalRequest): Outcome<PlanProposal> =
        repository.draw(familyId, request)

    suspend fun readiness(): Outcome<PlannerReadiness> = repository.readiness(familyId)

    suspend fun read(proposalId: String): Outcome<PlanProposal> =
        repository.get(familyId, proposalId)

    suspend fun candidates(
        proposal: PlanProposal,
        slot: ProposalSlot,
    ): Outcome<List<ProposalCandidate>> =
        repository.candidates(familyId, proposal.id, slot.date, slot.slot)

    suspend fun discard(proposal: PlanProposal): Outcome<Unit> =
        repository.discard(familyId, proposal.id)

    /**
     * Sends [edits] against the draft version the caller sees.
     *
     * On a draft conflict the proposal is refetched once: if any edited slot
     * has been applied meanwhile, the conflict is reported; otherwise the
     * edits are retried on the newer version.
     */
    suspend fun edit(proposal: PlanProposal, edits: List<ProposalEdit>): DraftChange {
        // No edits means nothing to send, so the proposal is returned unchanged without a
        // repository call.
        if (edits.isEmpty()) return DraftChange.Changed(proposal)

        when (val result = repository.edit(familyId, proposal.id, proposal.version, edits)) {
            is Outcome.Success -> return DraftChange.Changed(result.value)
            is Outcome.Failure -> if (!result.error.isDraftConflict()) {
                // Only the draft conflict code is retried. Any other error, including other
                // conflicts, is returned as is.
                return DraftChange.Failed(result.error)
            }
        }

        // If the refetch fails, the conflict is still reported, with no current proposal to show.
        val refetched = when (val current = repository.get(familyId, proposal.id)) {
            is Outcome.Success -> current.value
            is Outcome.Failure -> return DraftChange.Conflict(fresh = null)
        }

        // Only slots that became Applied block the retry. Other changes made meanwhile are
        // overwritten by editing against the refetched version.
        val stillVacant = edits.none { edit ->
            refetched.slot(edit.date, edit.slot)?.status == ProposalSlotStatus.Applied
        }
        if (!stillVacant) return DraftChange.Conflict(refetched)

        // The retry is made once. A second draft conflict is reported with the refetched proposal
        // rather than retried again.
        return when (val retried = repository.edit(familyId, proposal.id, refetched.version, edits)) {
            is Outcome.Success -> DraftChange.Changed(retried.value)
            is Outcome.Failure ->
                if (retried.error.isDraftConflict()) DraftChange.Conflict(refetched)
                else DraftChange.Failed(retried.error)
        }
    }

    /** Redraws every fillable slot on [date] that is not yet applied. */
    suspend fun redrawDay(proposal: PlanProposal, date: LocalDate): DraftChange {
        // A date not in the proposal gives no edits, so edit returns the proposal unchanged.
        val edits = proposal.days.firstOrNull { it.date == date }?.slots.orEmpty()
            .filter { it.fill && it.status != ProposalSlotStatus.Applied }
            .map { ProposalEdit.Redraw(it.date, it.slot) }
        return edit(proposal, edits)
    }

    /**
     * Commits every pending slot the suggester filled.
     */
    suspend fun apply(proposal: PlanProposal): Outcome<ApplyReport> {
        // Only filled pending slots are sent. Each carries the version of its base, or null when
        // it has none.
        val zones = proposal.slots
            .filter { it.fill && it.status == ProposalSlotStatus.Pending }
            .map { zone -> ApplySlot(zone.date, zone.slot, zone.base?.version) }
        return run(proposal, zones)
    }

    /** Resolves one slot conflict by applying over its current version. */
    suspend fun useMine(proposal: PlanProposal, slot: ProposalSlot): Outcome<ApplyReport> =
        run(
            proposal,
            listOf(ApplySlot(slot.date, slot.slot, slot.current?.version)),
        )

    /**
     * Resolves the conflicts together by marking them skipped.
     */
    suspend fun keepTheirs(proposal: PlanProposal, slots: List<ProposalSlot>): DraftChange =
        edit(proposal, slots.map { ProposalEdit.Skip(it.date, it.slot) })

    private suspend fun run(proposal: PlanProposal, slots: List<ApplySlot>): Outcome<ApplyReport> {
        // An empty slot list is sent as null.
        return when (val result = repository.apply(familyId, proposal.id, slots.ifEmpty { null })) {
            is Outcome.Success -> Outcome.Success(ApplyReport(result.value))
            is Outcome.Failure -> result
        }
    }

    private fun DataError.isDraftConflict(): Boolean =
        this is DataError.Conflict && code == "PLAN_PROPOSAL_CONFLICT"
}
