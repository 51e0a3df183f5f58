/*
 * Holds composable lambdas for the Inbox screen's list items and its preview, each kept as a
 * single field of this object. The loading item shows five 40 dp skeleton rows in a labelled
 * SkeletonGroup. The empty item shows a StatusBlock whose primary action switches to the Home tab
 * through the tab navigator.
 */
package com.velnotra.feature.home.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.EmptyAction
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonRows
import com.velnotra.designsystem.component.feedback.StatusBlock
import com.velnotra.designsystem.component.feedback.StatusTone
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.home.R

/**
 * Shared composable lambdas used by the Inbox screen: the loading skeleton item, the empty
 * state item and the preview body.
 */
object ComposableSingletonsInboxScreen {
  /**
   * Passes an explicit 40 dp row size, while the Home skeleton passes no size argument.
   */
  @JvmField
  internal val inboxSkeletonContent: @Composable() ColumnScope.() -> Unit = {
    SkeletonRows(rows = 5, size = 40.dp)
  }

  @JvmField
  internal val inboxLoadingItem: @Composable() LazyItemScope.() -> Unit = {
    SkeletonGroup(
      label = stringResource(R.string.notifications_loading),
      modifier = Modifier.gutter(),
      content = inboxSkeletonContent,
    )
  }

  /**
   * The navigator is read here during composition because a CompositionLocal cannot be read inside
   * the click lambda, so the lambda captures it. The block is pushed 56 dp down from the top.
   */
  @JvmField
  internal val inboxEmptyItem: @Composable() LazyItemScope.() -> Unit = {
    val navigator = LocalTabNavigator.current
    StatusBlock(
      tone = StatusTone.Empty,
      icon = VelnoTraIcons.Bell,
      title = stringResource(R.string.notifications_empty_title),
      body = stringResource(R.string.notifications_empty_body),
      modifier = Modifier.padding(top = 56.dp),
      primary = EmptyAction(stringResource(com.velnotra.designsystem.R.string.status_go_home), {
        // Calls the captured navigator as a function with the target tab.
        navigator(MainTab.Home)
      }),
    )
  }

  @JvmField
  internal val inboxPreview: @Composable() () -> Unit = {
    InboxScreen(state = InboxSamples.inbox)
  }
}
