package com.velnotra.model.family

/**
 * Another family's plan shared with this one, shown read-only.
 */
data class SharedPlan(
  /** The other family's name. */
  val otherFamilyName: String,
  /** False means the plan carries meal names only, without recipes. */
  val includesRecipes: Boolean,
  val days: List<SharedDay>,
)
