/*
 * Marks a planner proposal's origin as either Proposed or Swapped.
 */
package com.velnotra.designsystem.component.planner

enum class ProposalOrigin { Proposed, Swapped }
