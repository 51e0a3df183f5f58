/*
 * The four states a single proposal slot can be in.
 */
package com.velnotra.model.plan

enum class ProposalSlotStatus { Pending, Applied, Conflict, Failed }
