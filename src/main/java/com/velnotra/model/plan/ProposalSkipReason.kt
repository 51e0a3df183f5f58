package com.velnotra.model.plan

/** Why a slot was skipped. */
enum class ProposalSkipReason { AlreadyPlanned, AlreadyEaten, NothingToSuggest, Cleared }
