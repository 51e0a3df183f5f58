package com.velnotra.model.plan

/** How an accepted suggestion lands in the planner. */
enum class AcceptAs { Replace, Add }
