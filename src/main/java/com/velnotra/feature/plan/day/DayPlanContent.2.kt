package com.velnotra.feature.plan.day

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.FloatingActionPill
import com.velnotra.designsystem.component.grocery.GroceryTogglePill
import com.velnotra.designsystem.component.grocery.GroceryViewToggle
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.plan.R

/**
 * Icons pair with the toggle options by position, so this list's order must follow dayWeek().
 */
private val DAY_WEEK_ICONS = listOf(VelnoTraIcons.sun, VelnoTraIcons.calendarDots)

@Composable
private fun PlanTitle(
  label: String,
  onToday: (() -> Unit)?,
  periodStart: Long?,
  periodIndex: Int?,
  onPeriodSelect: (Int) -> Unit,
) {
  ScreenHeader(
    title = label,
    eyebrow = stringResource(R.string.plan_header_eyebrow),
    actions = {
      Row(
        modifier = Modifier.padding(top = 32.dp),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        val motion = VelnoTraTheme.motion
        // Keeps the last non-null callback for the pill while it animates out.
        var lastOnToday by remember { mutableStateOf(onToday) }
        // Assigned during composition and only when non-null, so a null onToday never clears the
        // callback the exiting pill still holds.
        if (onToday != null) {
          lastOnToday = onToday
        }
        // Both slides offset by 1.5 times the pill's width, e.g. 80 px wide moves 120 px, so it
        // clears the row edge. Enter slides over the emphasized duration but fades over the
        // standard one.
        AnimatedVisibility(
          visible = onToday != null,
          enter =
            slideInHorizontally(
              animationSpec = tween(motion.emphasized, easing = motion.easeEnter),
              initialOffsetX = { it + it / 2 },
            ) + fadeIn(tween(motion.standard, easing = motion.easeEnter)),
          exit =
            slideOutHorizontally(
              animationSpec = tween(motion.standard, easing = motion.easeExit),
              targetOffsetX = { it + it / 2 },
            ) + fadeOut(tween(motion.standard, easing = motion.easeExit)),
        ) {
          // The click goes through lastOnToday, so a tap during the exit animation still runs the
          // last callback instead of doing nothing.
          GroceryTogglePill(
            stringResource(R.string.plan_today),
            onClick = { lastOnToday?.invoke() },
            contentDescription = stringResource(R.string.plan_today_action),
          )
        }
        GroceryViewToggle(
          options = dayWeek(),
          selectedIndex = if (periodIndex == 1) 1 else 0,
          onSelect = onPeriodSelect,
          icons = DAY_WEEK_ICONS,
        )
      }
    },
    periodStart = periodStart,
    periodIndex = periodIndex,
  )
}

@Composable
private fun SuggestAPlanPill(onClick: () -> Unit, visible: Boolean = true) {
  FloatingActionPill(
    label = stringResource(R.string.plan_suggest_a_plan),
    icon = VelnoTraIcons.sparkles,
    onClick = onClick,
    style = ButtonStyle.Proposal,
    visible = visible,
  )
}

/** True only while the first item is visible and scrolled by less than 24 px. */
@Composable
private fun rememberAtTop(state: LazyListState): State<Boolean> =
  remember(state) { derivedStateOf { state.firstVisibleItemIndex == 0 && state.firstVisibleItemScrollOffset < 24 } }
