/*
 * Holds fixed Compose content for the planner's proposal flow: two internal composable lambdas
 * with a ColumnScope receiver, filled with hardcoded sample text and empty callbacks. The first
 * lists rule rows in three RuleState values. The second shows two ProposalCard variants, the same
 * rule rows inside a VelnoTraPanel, a ClashCard and an ApplyBar. Nothing is shared or remembered
 * between the lambdas, so the duplicated rule rows must be kept in step by hand.
 */
package com.velnotra.designsystem.component.planner

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * As a Kotlin object, its properties are built once on first access and reused, and internal
 * limits them to this module.
 */
object ProposalComposables {
  
      internal val `lambda-350908316`: @Composable ColumnScope.() -> Unit = {
        com.velnotra.designsystem.component.planner.RuleRow(
          text = "4 archived dishes left out",
          state = com.velnotra.designsystem.component.planner.RuleState.Done,
        )
        com.velnotra.designsystem.component.foundation.VelnoTraDivider()
        com.velnotra.designsystem.component.planner.RuleRow(
          text = "Matching dishes to breakfast, lunch, snacks, dinner",
          state = com.velnotra.designsystem.component.planner.RuleState.Underway,
          detail = "Thursday lunch · 11 of 28 so far",
        )
        com.velnotra.designsystem.component.foundation.VelnoTraDivider()
        com.velnotra.designsystem.component.planner.RuleRow(
          text = "Sides that go with each main",
          state = com.velnotra.designsystem.component.planner.RuleState.Todo,
        )
      }
      

          /**
           * The two ProposalCard calls use different parameter sets. The first names the dish it
           * replaces and passes a list of ProposalReason items with no origin. The second passes
           * origin = ProposalOrigin.Swapped with a single reason string and no replaces, relying
           * on ProposalCard's defaults for whatever each call leaves out. All eight card
           * callbacks, and those of ClashCard and ApplyBar, are {}.
           */
          internal val `lambda-1028308833`: @Composable ColumnScope.() -> Unit = {
        com.velnotra.designsystem.component.planner.ProposalCard(
          slot = "Breakfast",
          dishName = "Methi thepla",
          painter = androidx.compose.ui.res.painterResource(com.velnotra.designsystem.R.drawable.plate_empty),
          replaces = "Idli sambar",
          reasons = listOf(
                com.velnotra.designsystem.component.planner.ProposalReason(
                  icon = com.velnotra.designsystem.icon.VelnoTraIcons.clock,
                  text = "Not made in 5 weeks",
                ),
                com.velnotra.designsystem.component.planner.ProposalReason(
                  icon = com.velnotra.designsystem.icon.VelnoTraIcons.flame,
                  text = "25 min · easy on a weekday",
                ),
              ),
          sides = listOf(
                "Thick curd",
                "Mango pickle",
              ),
          onMore = {},
          onSwap = {},
          onClear = {},
          onSideAdd = {},
        )
        com.velnotra.designsystem.component.planner.ProposalCard(
          slot = "Snacks",
          dishName = "Dhokla",
          painter = androidx.compose.ui.res.painterResource(com.velnotra.designsystem.R.drawable.plate_empty),
          origin = com.velnotra.designsystem.component.planner.ProposalOrigin.Swapped,
          reason = "Corn chaat was drawn here first",
          sides = listOf(
                "Green chutney",
              ),
          onMore = {},
          onSwap = {},
          onClear = {},
          onSideAdd = {},
        )
        com.velnotra.designsystem.component.foundation.VelnoTraPanel {
          // Same three rule rows as lambda-350908316, here inside a VelnoTraPanel. Edit both places
          // if they are meant to match.
          com.velnotra.designsystem.component.planner.RuleRow(
            text = "4 archived dishes left out",
            state = com.velnotra.designsystem.component.planner.RuleState.Done,
          )
          com.velnotra.designsystem.component.foundation.VelnoTraDivider()
          // Only this row passes detail, and it is the one in the Underway state.
          com.velnotra.designsystem.component.planner.RuleRow(
            text = "Matching dishes to breakfast, lunch, snacks, dinner",
            state = com.velnotra.designsystem.component.planner.RuleState.Underway,
            detail = "Thursday lunch · 11 of 28 so far",
          )
          com.velnotra.designsystem.component.foundation.VelnoTraDivider()
          com.velnotra.designsystem.component.planner.RuleRow(
            text = "Sides that go with each main",
            state = com.velnotra.designsystem.component.planner.RuleState.Todo,
          )
        }
        com.velnotra.designsystem.component.planner.ClashCard(
          title = "Tue 22 · Dinner",
          plannedDish = "Paneer tikka",
          plannedBy = "Meera",
          drawnDish = "Matar paneer",
          onKeepPlanned = {},
          onUseDrawn = {},
          note = "4 min ago",
        )
        com.velnotra.designsystem.component.planner.ApplyBar(
          title = "4 slots will be written",
          detail = "2 of them replace a dish that is planned",
          applyLabel = "Apply to meal plan",
          onDiscard = {},
          onApply = {},
          onRedraw = {},
        )
      }
      
}
