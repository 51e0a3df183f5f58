/*
 * Builds preview content for the selection widgets from two composable lambdas. The second puts
 * the first inside a VelnoTraPanel, then adds two ChoiceCards and a row of two RoundChecks and a
 * QuantityStepper. All inputs are fixed and every callback is a no-op, so nothing changes on tap.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.chip.SelectionTone
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcons

/**
 * Preview content for the selection widgets.
 */
internal object `ComposableSingletons$SelectionKt` {
  // Settings-style rows shown inside the panel of the preview below.
  internal val `lambda$_1973725944`: @Composable ColumnScope.() -> Unit = @Composable
      fun ColumnScope.() {
    // Four SwitchRows, each followed by a divider, then a CheckRow; only the second switch and the
    // CheckRow have a caption.
    SwitchRow(
      title = "Someone joins",
      checked = true,
      onCheckedChange = {},
    )
    VelnoTraDivider()
    SwitchRow(
      title = "Someone leaves",
      checked = true,
      onCheckedChange = {},
      caption = "Admins only",
    )
    VelnoTraDivider()
    SwitchRow(
      title = "You are removed from the family",
      checked = true,
      onCheckedChange = {},
    )
    VelnoTraDivider()
    // This is the only switch given checked = false, so both switch states appear.
    SwitchRow(
      title = "A meal is taken off the plan",
      checked = false,
      onCheckedChange = {},
    )
    VelnoTraDivider()
    CheckRow(
      title = "Skip what you always have",
      checked = true,
      onCheckedChange = {},
      caption = "Milk, rice, salt and 3 more",
    )
  }

  internal val `lambda$_427853661`: @Composable ColumnScope.() -> Unit = @Composable
      fun ColumnScope.() {
    // Uses the settings-row lambda above as the panel content, so editing that lambda also changes
    // this preview.
    VelnoTraPanel(content = `lambda$_1973725944`)
    // The two cards share an icon and tone and differ in selected, so a selected and an unselected
    // card sit together.
    ChoiceCard(
      title = "Thursday, 17 September",
      selected = true,
      onSelect = {},
      caption = "2 planned · 2 open",
      icon = VelnoTraIcons.calendarDots,
      tone = SelectionTone.Proposal,
    )
    ChoiceCard(
      title = "Next week",
      selected = false,
      onSelect = {},
      caption = "Nothing planned yet",
      icon = VelnoTraIcons.calendarDots,
      tone = SelectionTone.Proposal,
    )
    Row(
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // RoundCheck gets its checked flag positionally, first false and then true.
      RoundCheck(false)
      RoundCheck(true)
      // The quantity is passed as the string "4", and both step callbacks do nothing, so it stays
      // at 4.
      QuantityStepper(value = "4", onDecrement = {}, onIncrement = {})
    }
  }
}
