/*
 * Stores preview content for the chip components as composable lambdas held in object fields. The
 * column lambda draws two filter groups, then hands the tag lambda and the removable/add lambda to
 * FlowRows as their content, with reaction chips and a count badge in a Row between them. Every
 * callback is empty, so selections and counts in the preview never change.
 */
package com.velnotra.designsystem.component.chip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcons

/** Preview content for the chip components. */
object ComposableSingletonsChips {

  /**
   * Tags in the Live, Neutral, Proposal and Swapped tones, one tag with the default tone, and a
   * RoleChip for both admin and non-admin. These run in FlowRowScope, so the FlowRow wraps them
   * onto new lines when they overflow.
   */
  internal val `lambda-1516018512`: @Composable FlowRowScope.() -> Unit = {
      Tag(text = "Now", tone = TagTone.Live)
      Tag(text = "Public")
      Tag(text = "Always have")
      Tag(text = "Member", tone = TagTone.Neutral)
      Tag(text = "Proposed", tone = TagTone.Proposal)
      Tag(text = "You swapped this in", tone = TagTone.Swapped)
      RoleChip(isAdmin = true)
      RoleChip(isAdmin = false)
  }

  /**
   * Both handlers do nothing, so tapping remove or add leaves the preview as it is.
   */
  internal val `lambda-995548057`: @Composable FlowRowScope.() -> Unit = {
      RemovableChip(label = "Thick curd", onRemove = {})
      AddChip(label = "Add a side", onClick = {})
  }

  /**
   * The first group keeps the default tone and the second passes SelectionTone.Proposal, so both
   * selection fills show, with "All" and "Lunch" selected.
   */
  internal val `lambda-369935883`: @Composable ColumnScope.() -> Unit = {
      val filters = listOf("All", "Favourites", "Breakfast", "Indian", "Snacks", "Archived")
      FilterChipGroup(options = filters, selected = "All", onSelect = {})

      FilterChipGroup(
          options = listOf("Breakfast", "Lunch", "Snacks", "Dinner"),
          selected = "Lunch",
          onSelect = {},
          tone = SelectionTone.Proposal,
      )

      FlowRow(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalArrangement = Arrangement.spacedBy(8.dp),
          content = `lambda-1516018512`,
      )

      Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.CenterVertically,
      ) {
          // Selected with a count of 3, to set against the unselected chip that follows.
          ReactionChip(
              emoji = "😋",
              count = 3,
              label = "Yum",
              selected = true,
              onClick = {},
          )
          ReactionChip(
              emoji = "❤️",
              count = 1,
              label = "Love",
              selected = false,
              onClick = {},
          )
          // The count of 2 matches the "2 suggestions" description read out for the badge.
          CountBadge(icon = VelnoTraIcons.Bulb, count = 2, contentDescription = "2 suggestions")
      }

      FlowRow(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          content = `lambda-995548057`,
      )
  }
}
