/*
 * Keeps each composable lambda as a property of one object, so the tab bars, loading placeholder,
 * badge, header and previews reuse a single instance rather than building a new lambda each time.
 * The loading item reads the skeleton-rows property at composition time, and the previews feed
 * fixed sample states into the screen composables.
 */
package com.velnotra.feature.grocery.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonRows
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.feature.grocery.R

/**
 * Shared composable lambda instances used by the screens and previews in GroceryScreen.kt.
 */
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
public object ComposableSingletonsGroceryScreen {
  /**
   * Each tab bar lambda draws MainTabBar with the Grocery tab selected; the four properties have
   * the same body but are separate instances.
   */
  internal val mainTabBarLambda1: @Composable () -> Unit =
    @Composable {
      MainTabBar(MainTab.Grocery)
    }

  internal val mainTabBarLambda2: @Composable () -> Unit =
    @Composable {
      MainTabBar(MainTab.Grocery)
    }

  internal val mainTabBarLambda3: @Composable () -> Unit =
    @Composable {
      MainTabBar(MainTab.Grocery)
    }

  /**
   * Six placeholder rows while the list loads.
   */
  internal val skeletonGroupContent: @Composable ColumnScope.() -> Unit =
    @Composable {
      SkeletonRows(rows = 6)
    }

  /**
   * Shows a labelled skeleton group with the gutter modifier, and takes its six placeholder rows
   * from skeletonGroupContent.
   */
  internal val loadingSkeletonItem: @Composable LazyItemScope.() -> Unit =
    @Composable {
      SkeletonGroup(
        label = stringResource(R.string.grocery_loading),
        modifier = Modifier.gutter(),
        content = skeletonGroupContent,
      )
    }

  internal val mainTabBarLambda4: @Composable () -> Unit =
    @Composable {
      MainTabBar(MainTab.Grocery)
    }

  /**
   * A fixed 34 dp check icon badge in the soft tone.
   */
  internal val checkBadge: @Composable () -> Unit =
    @Composable {
      IconBadge(
        icon = VelnoTraIcons.Check,
        size = 34.dp,
        tone = IconBadgeTone.Soft,
      )
    }

  /**
   * Gets the String target of an animated content transition and passes it to GroceryHeader, so
   * each new text value draws a new header.
   */
  internal val headerContent: @Composable AnimatedContentScope.(String) -> Unit =
    @Composable { body ->
      GroceryHeader(body)
    }

  internal val listScreenPreview: @Composable () -> Unit =
    @Composable {
      GroceryListScreen(
        state = GrocerySamples.list,
      )
    }

  /**
   * Uses the same list screen as the list preview, fed the by-meal sample state instead.
   */
  internal val byMealScreenPreview: @Composable () -> Unit =
    @Composable {
      GroceryListScreen(
        state = GrocerySamples.byMeal,
      )
    }

  internal val emptyScreenPreview: @Composable () -> Unit =
    @Composable {
      GroceryEmptyScreen(
        state = GrocerySamples.empty,
      )
    }

  internal val donePreview: @Composable () -> Unit =
    @Composable {
      GroceryDoneScreen(
        state = GrocerySamples.done,
      )
    }
}
