package com.velnotra.designsystem.component.chip

/** Visual style of a [SegmentedControl]. */
enum class SegmentedStyle {
  /**
   * Declaration order sets each entry's ordinal, so reordering changes ordinal values.
   */
  Sunken,
  Accent,
}
