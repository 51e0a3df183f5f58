/*
 * Preview content for SegmentedControl: two-option controls, one in the default style and one in
 * the Accent style, each with index 0 selected and an empty onSelect.
 */
package com.velnotra.designsystem.component.chip

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Preview content for [SegmentedControl]. */
object ComposableSingletonsSegmentedControl {

  internal val `lambda-1827660390`: @Composable ColumnScope.() -> Unit = {
      val range = listOf("Day", "Week")
      SegmentedControl(options = range, selectedIndex = 0, onSelect = {})
      SegmentedControl(
          options = listOf("By aisle", "By meal"),
          selectedIndex = 0,
          onSelect = {},
          style = SegmentedStyle.Accent,
      )
  }
}
