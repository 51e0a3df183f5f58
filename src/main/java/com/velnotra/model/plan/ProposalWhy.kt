/*
 * Pairs a reason code with optional numbers, each null unless given.
 */
package com.velnotra.model.plan

data class ProposalWhy(
    val code: String,
    val memberCount: Int? = null,
    val timesPlanned: Int? = null,
    val days: Int? = null,
    val minutes: Int? = null,
    val count: Int? = null,
)
