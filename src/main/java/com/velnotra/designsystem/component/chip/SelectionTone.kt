package com.velnotra.designsystem.component.chip

/** Selection fill tone for [FilterChipGroup]. */
enum class SelectionTone {
  /**
   * Entry order fixes the ordinals: Accent is 0 and Proposal is 1.
   */
  Accent,
  Proposal,
}
