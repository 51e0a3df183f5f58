/*
 * Implements the plan-proposal repository by calling the planProposals API of the injected network
 * object and turning each response into domain models. Each method hands request two lambdas, one
 * that makes the API call and one that maps the response body, and returns the resulting Outcome.
 * Domain inputs such as proposal requests, edits, meal slots and apply slots are converted with
 * toDto before sending.
 */
package com.velnotra.data.repository

import com.velnotra.data.error.request
import com.velnotra.data.mapper.toDomain
import com.velnotra.data.mapper.toDto
import com.velnotra.model.MealSlot
import com.velnotra.model.plan.ApplySlot
import com.velnotra.model.plan.PlanProposal
import com.velnotra.model.plan.PlannerReadiness
import com.velnotra.model.plan.ProposalApplyResult
import com.velnotra.model.plan.ProposalCandidate
import com.velnotra.model.plan.ProposalEdit
import com.velnotra.model.plan.ProposalRequest
import com.velnotra.model.result.Outcome
import com.velnotra.network.VelnoTraNetwork
import com.velnotra.network.generated.ApplyPlanProposalDto
import com.velnotra.network.generated.UpdatePlanProposalDto
import java.time.LocalDate

class NetworkPlanProposalRepository(
    private val network: VelnoTraNetwork,
) : PlanProposalRepository {

    /**
     * A getter rather than a stored value, so network.planProposals is read again on every call.
     */
    private val api get() = network.planProposals

    /**
     * startedOn is parsed with LocalDate.parse, which expects ISO yyyy-MM-dd text and throws
     * DateTimeParseException inside the mapping lambda otherwise.
     */
    override suspend fun readiness(familyId: String): Outcome<PlannerReadiness> =
        request({ api.planProposalsReadiness(familyId) }) { dto ->
            PlannerReadiness(
                daysLearned = dto.daysLearned,
                daysNeeded = dto.daysNeeded,
                mealsLearned = dto.mealsLearned,
                mealsNeeded = dto.mealsNeeded,
                ready = dto.ready,
                startedOn = LocalDate.parse(dto.startedOn),
                thisWeek = dto.thisWeek,
                todayIndex = dto.todayIndex,
                learned = dto.learned,
            )
        }

    override suspend fun draw(familyId: String, request: ProposalRequest): Outcome<PlanProposal> =
        request({ api.planProposalsCreate(familyId, request.toDto()) }) { it.toDomain() }

    override suspend fun get(familyId: String, proposalId: String): Outcome<PlanProposal> =
        request({ api.planProposalsGet(familyId, proposalId) }) { it.toDomain() }

    /**
     * expectedVersion and the mapped edits travel together in one UpdatePlanProposalDto.
     */
    override suspend fun edit(
        familyId: String,
        proposalId: String,
        expectedVersion: Int,
        edits: List<ProposalEdit>,
    ): Outcome<PlanProposal> =
        request({
            api.planProposalsUpdate(
                familyId, proposalId,
                UpdatePlanProposalDto(expectedVersion = expectedVersion, slots = edits.map { it.toDto() }),
            )
        }) { it.toDomain() }

    /**
     * The empty mapping lambda yields Unit, so any response body is dropped.
     */
    override suspend fun discard(familyId: String, proposalId: String): Outcome<Unit> =
        request({ api.planProposalsDiscard(familyId, proposalId) }) { }

    /**
     * The date is sent as LocalDate.toString (ISO yyyy-MM-dd), and limit is passed through
     * unchanged.
     */
    override suspend fun candidates(
        familyId: String,
        proposalId: String,
        date: LocalDate,
        slot: MealSlot,
        limit: Int,
    ): Outcome<List<ProposalCandidate>> =
        request({ api.planProposalsCandidates(familyId, proposalId, date.toString(), slot.toDto(), limit) }) {
            // Items are mapped one by one in order, so an empty items list gives an empty result.
            it.items.map { c -> c.toDomain() }
        }

    override suspend fun apply(
        familyId: String,
        proposalId: String,
        slots: List<ApplySlot>?,
    ): Outcome<ProposalApplyResult> =
        request({ api.planProposalsApply(familyId, proposalId, ApplyPlanProposalDto(slots?.map { it.toDto() })) }) {
            it.toDomain()
        }
}
