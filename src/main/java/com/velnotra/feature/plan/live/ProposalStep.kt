package com.velnotra.feature.plan.live

/** Which sub-state of the planner is on screen. */
enum class ProposalStep { Learning, Ready, Ask, Drafting, Review, Applied, Conflicts, NotEnough }
