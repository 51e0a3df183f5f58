/*
 * Holds fixed Compose content for planner components. Each internal property is a composable
 * lambda with a ColumnScope receiver that, when invoked inside a Column, emits day rows, swap
 * rows, scope cards, and draft and outcome pieces filled with hardcoded sample text and empty
 * callbacks. The lambdas keep no state and share none, and tapping anything in them does nothing
 * because every handler is {}. The third lambda repeats the row groups of the first two, each
 * wrapped in a VelnoTraPanel, so a change to one copy is not carried to the other.
 */
package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * As a Kotlin object, its properties are created once on first access and reused for every later
 * read, and internal keeps them visible only inside this module.
 */
object PlannerPartsComposables {
  
      /**
       * The ColumnScope receiver means this can only be invoked from inside a Column or another
       * ColumnScope. The two AppliedDayRow calls stack vertically with a single VelnoTraDivider
       * between them and none before or after.
       */
      internal val `lambda-1075523812`: @Composable ColumnScope.() -> Unit = {
        com.velnotra.designsystem.component.planner.AppliedDayRow(
          day = "Mon 21",
          summary = "Masala oats, Chana masala +2",
          added = "4 added",
        )
        com.velnotra.designsystem.component.foundation.VelnoTraDivider()
        com.velnotra.designsystem.component.planner.AppliedDayRow(
          day = "Fri 25",
          summary = "Sabudana khichdi +2 · snacks open",
          added = "3 added",
        )
      }
      

          /**
           * Two SwapDishRow entries and a closing PlannerActionRow are separated by dividers. Each
           * SwapDishRow passes its painter positionally as the second argument after the named
           * dishName, so it binds to SwapDishRow's second parameter, and moving that parameter
           * would change or break these calls. painterResource is composable, so it has to run
           * here inside the lambda and not when the property is initialised.
           */
          internal val `lambda-1615248315`: @Composable ColumnScope.() -> Unit = {
        com.velnotra.designsystem.component.planner.SwapDishRow(
          dishName = "Baingan bharta",
          androidx.compose.ui.res.painterResource(com.velnotra.designsystem.R.drawable.plate_empty),
          detail = "Not made in 6 weeks · 40 min",
          detailHighlighted = true,
          selected = false,
          onSelect = {},
        )
        com.velnotra.designsystem.component.foundation.VelnoTraDivider()
        com.velnotra.designsystem.component.planner.SwapDishRow(
          dishName = "Paneer tikka",
          androidx.compose.ui.res.painterResource(com.velnotra.designsystem.R.drawable.plate_empty),
          detail = "Made tonight — it would repeat",
          detailHighlighted = false,
          onSelect = {},
          selected = true,
        )
        com.velnotra.designsystem.component.foundation.VelnoTraDivider()
        com.velnotra.designsystem.component.planner.PlannerActionRow(
          icon = com.velnotra.designsystem.icon.VelnoTraIcons.refresh,
          title = "Swap the main dish",
          detail = "18 dinners you have not had lately",
          onClick = {},
        )
      }
      

          /**
           * Content is emitted top to bottom in call order: scope cards, a progress plate, summary
           * and proposed-day cards, outcome plates, then panel-wrapped copies of the other two
           * lambdas plus a reasons block. Modifier.align on DraftProgressPlate is the ColumnScope
           * version, which resolves only because this lambda's receiver is ColumnScope. For Fri
           * 25, the snacks slot passes dishName = null with an openNote, while breakfast passes a
           * dish with sides.
           */
          internal val `lambda-1087403551`: @Composable ColumnScope.() -> Unit = {
        androidx.compose.foundation.layout.Row(
          modifier = Modifier.height(androidx.compose.foundation.layout.IntrinsicSize.Min),
          horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(com.velnotra.designsystem.theme.VelnoTraTheme.spacing.sm + com.velnotra.designsystem.theme.VelnoTraTheme.spacing.xxs),
          verticalAlignment = Alignment.Top,
        ) {
          // The enclosing Row is sized to IntrinsicSize.Min, so its height is the tallest card's
          // minimum intrinsic height. fillMaxHeight then stretches both cards to that height, and
          // weight(1f) on each splits the width left after the sm + xxs gap into two equal halves.
          com.velnotra.designsystem.component.planner.PlanScopeCard(
            title = "A day",
            range = "Thursday 17 September",
            detail = "2 planned · 2 open",
            selected = true,
            onSelect = {},
            modifier = Modifier.weight(1f).fillMaxHeight(),
          )
          // This card carries the same weight and fillMaxHeight as the first, and dropping either
          // from one card makes the pair uneven in width or height. Only the first card passes
          // selected = true.
          com.velnotra.designsystem.component.planner.PlanScopeCard(
            title = "A week",
            range = "Mon 21 – Sun 27 Sep",
            detail = "Nothing planned yet",
            selected = false,
            onSelect = {},
            modifier = Modifier.weight(1f).fillMaxHeight(),
          )
        }
        com.velnotra.designsystem.component.planner.DraftProgressPlate(
          done = 11,
          total = 28,
          modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        com.velnotra.designsystem.component.planner.DraftSummaryCard(
          value = "26",
          unit = "Of 28",
          body = "Drawn from 25 of your 42 dishes.",
          note = "Two snack slots came back open — you have four snack dishes.",
        )
        com.velnotra.designsystem.component.planner.ProposedDayCard(
          dayLabel = "Fri 25",
          meta = "3 meals · 1 open",
          slots = listOf(
                com.velnotra.designsystem.component.planner.ProposedWeekSlot(
                  key = "BREAKFAST",
                  slot = "Breakfast",
                  dishName = "Sabudana khichdi",
                  sides = "Peanut chutney",
                ),
                com.velnotra.designsystem.component.planner.ProposedWeekSlot(
                  key = "SNACKS",
                  slot = "Snacks",
                  dishName = null,
                  openNote = "Your 4 snack dishes are all used this week",
                ),
              ),
          onRedraw = {},
          onOpenSlot = {},
          onPickOne = {},
        )
        androidx.compose.foundation.layout.Row(
          horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(com.velnotra.designsystem.theme.VelnoTraTheme.spacing.lg),
          verticalAlignment = Alignment.Top,
        ) {
          // The two OutcomePlate calls differ only in icon (check here, alert next), spaced by the
          // theme's lg gap and top-aligned.
          com.velnotra.designsystem.component.planner.OutcomePlate(
            icon = com.velnotra.designsystem.icon.VelnoTraIcons.check,
          )
          com.velnotra.designsystem.component.planner.OutcomePlate(
            icon = com.velnotra.designsystem.icon.VelnoTraIcons.alert,
          )
        }
        com.velnotra.designsystem.component.foundation.VelnoTraPanel {
          // Same two rows as lambda-1075523812, here wrapped in a VelnoTraPanel. Edit both places if
          // they are meant to match.
          com.velnotra.designsystem.component.planner.AppliedDayRow(
            day = "Mon 21",
            summary = "Masala oats, Chana masala +2",
            added = "4 added",
          )
          com.velnotra.designsystem.component.foundation.VelnoTraDivider()
          com.velnotra.designsystem.component.planner.AppliedDayRow(
            day = "Fri 25",
            summary = "Sabudana khichdi +2 · snacks open",
            added = "3 added",
          )
        }
        com.velnotra.designsystem.component.planner.ProposalReasonsBlock(
          "Why this one came up",
          listOf(
                com.velnotra.designsystem.component.planner.ProposalReason(
                  icon = com.velnotra.designsystem.icon.VelnoTraIcons.clock,
                  text = "You last made it on 19 August",
                ),
              ),
        )
        com.velnotra.designsystem.component.foundation.VelnoTraPanel {
          // Same three entries as lambda-1615248315, wrapped in a VelnoTraPanel; the positional painter
          // here is bound to the same parameter slot.
          com.velnotra.designsystem.component.planner.SwapDishRow(
            dishName = "Baingan bharta",
            androidx.compose.ui.res.painterResource(com.velnotra.designsystem.R.drawable.plate_empty),
            detail = "Not made in 6 weeks · 40 min",
            detailHighlighted = true,
            selected = false,
            onSelect = {},
          )
          com.velnotra.designsystem.component.foundation.VelnoTraDivider()
          // This is the only row passing selected = true, and it is also the one with
          // detailHighlighted = false.
          com.velnotra.designsystem.component.planner.SwapDishRow(
            dishName = "Paneer tikka",
            androidx.compose.ui.res.painterResource(com.velnotra.designsystem.R.drawable.plate_empty),
            detail = "Made tonight — it would repeat",
            detailHighlighted = false,
            onSelect = {},
            selected = true,
          )
          com.velnotra.designsystem.component.foundation.VelnoTraDivider()
          com.velnotra.designsystem.component.planner.PlannerActionRow(
            icon = com.velnotra.designsystem.icon.VelnoTraIcons.refresh,
            title = "Swap the main dish",
            detail = "18 dinners you have not had lately",
            onClick = {},
          )
        }
      }
      

          
}
