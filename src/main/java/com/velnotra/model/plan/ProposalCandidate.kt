/*
 * Pairs a meal reference with its eligibility flag, reasons and warnings.
 */
package com.velnotra.model.plan

data class ProposalCandidate(
    val meal: MealRef,
    val eligible: Boolean,
    val reasons: List<ProposalWhy>,
    val warnings: List<ProposalWarning>,
)
