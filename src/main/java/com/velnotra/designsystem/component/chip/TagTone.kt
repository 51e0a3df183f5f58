package com.velnotra.designsystem.component.chip

/** Semantic tone for a [Tag]. */
enum class TagTone {
  /**
   * Accent is the only tone the chip preview never renders.
   */
  Live,
  Accent,
  Neutral,
  Proposal,
  Swapped,
}
