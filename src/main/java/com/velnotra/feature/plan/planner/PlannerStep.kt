package com.velnotra.feature.plan.planner

/**
 * The planner's four screens, in the order a plan is made.
 */
enum class PlannerStep { Ask, Drafting, Review, Applied }
