/*
 * The four lifecycle states of a whole proposal.
 */
package com.velnotra.model.plan

enum class ProposalStatus { Open, Applied, Discarded, Expired }
