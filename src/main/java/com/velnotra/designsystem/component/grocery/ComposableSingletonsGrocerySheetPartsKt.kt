/*
 * Renders a sample grocery sheet as one surface-colored panel column. It stacks a labeled amount
 * stepper, two plan-day rows, a need row with an icon badge and a suggestion row, with dividers
 * between the groups. Every callback is an empty lambda, so the rows show state but change
 * nothing. A second lambda draws the same user-plus badge on its own.
 */
package com.velnotra.designsystem.component.grocery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

@Suppress("RedundantVisibilityModifier", "LocalVariableName", "ClassName", "RemoveRedundantBackticks")
internal object ComposableSingletonsGrocerySheetPartsKt {
  internal val `lambda-1709085060`: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.velnoTraSurface(color = VelnoTraTheme.colors.surface,
        shape = VelnoTraTheme.shapes.panel), verticalArrangement =
        Arrangement.spacedBy(VelnoTraTheme.spacing.sm), horizontalAlignment = Alignment.Start) {
      // Only the label and stepper get the gutter inset; the day, need and suggestion rows are
      // given no padding modifier.
      GroceryFieldLabel(text = "How much", modifier = Modifier.padding(horizontal =
          VelnoTraTheme.spacing.gutter), detail = "the two meals below add up to this")
      AmountStepper(value = "250 g", onDecrement = { }, onIncrement = { }, modifier =
          Modifier.padding(horizontal = VelnoTraTheme.spacing.gutter), label = "paneer")
      // The dividers split the sheet into amount, plan days, extra need and suggestion groups.
      VelnoTraDivider()
      // The two day rows differ in selected, which shows the row both picked and not picked.
      GroceryPlanDayRow(weekday = "Tue", date = "15", dishes = "2 meals left today",
          meals = "Rajma chawal · Paneer tikka", selected = true, onSelectedChange = {   })
      GroceryPlanDayRow(weekday = "Sun", date = "20", dishes = "1 meal",
          meals = "Nothing planned after lunch", selected = false, onSelectedChange = {   })
      VelnoTraDivider()
      // The leading slot takes composable content, so the badge is built inline here rather than
      // passed as an icon value.
      GroceryNeedRow(title = "Meera added a little extra",
          detail = "Sunday · “for sandwiches”", quantity = "50 g",
          leading =  @Composable {
        IconBadge(icon = VelnoTraIcons.userPlus)
      })
      VelnoTraDivider()
      GrocerySuggestionRow(name = "Atta", detail = "Pantry & grains · you bought this 2 weeks ago",
          onClick = {   })
    }
  }
  internal val `lambda-1521592519`: @Composable () -> Unit = {
    IconBadge(icon = VelnoTraIcons.userPlus)
  }
}
