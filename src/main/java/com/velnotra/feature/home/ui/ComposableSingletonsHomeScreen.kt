/*
 * Holds composable lambdas for the Home screen, each created once as a field of this object so
 * every use gets the same instance. The loading item places the hero-and-rows skeleton inside a
 * labelled, guttered SkeletonGroup. The preview lambdas render HomeScreen from HomeSamples states,
 * and some also pass the story row, discover sections and creators.
 */
package com.velnotra.feature.home.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonHero
import com.velnotra.designsystem.component.feedback.SkeletonRows
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.feature.discover.ui.DiscoverSamples
import com.velnotra.feature.discover.ui.homeDiscover
import com.velnotra.feature.home.R
import com.velnotra.feature.stories.ui.StorySamples

/**
 * Shared composable lambdas used by the Home screen: the tab bar, the loading skeleton item
 * and the preview bodies.
 */
object ComposableSingletonsHomeScreen {
  @JvmField
  internal val homeTabBarPreview: @Composable() () -> Unit = {
    MainTabBar(active = MainTab.Home)
  }

  /**
   * Column body of one hero placeholder followed by three skeleton rows; homeLoadingItem passes it
   * to SkeletonGroup as its content.
   */
  @JvmField
  internal val homeSkeletonContent: @Composable() ColumnScope.() -> Unit = {
    SkeletonHero()
    SkeletonRows(rows = 3)
  }

  /**
   * The label is resolved from Home's string resources during composition, so it follows the
   * current configuration's locale.
   */
  @JvmField
  internal val homeLoadingItem: @Composable() LazyItemScope.() -> Unit = {
    SkeletonGroup(
      label = stringResource(R.string.home_loading),
      modifier = Modifier.gutter(),
      content = homeSkeletonContent,
    )
  }

  @JvmField
  internal val homeAdminPreview: @Composable() () -> Unit = {
    HomeScreen(state = HomeSamples.admin)
  }

  /**
   * Uses the same admin state as homeAdminPreview, but also supplies the story row, the discover
   * sections built from the discover samples, and the creators.
   */
  @JvmField
  internal val homeStoriesPreview: @Composable() () -> Unit = {
    HomeScreen(state = HomeSamples.admin, ui = StorySamples.row, discover = homeDiscover(DiscoverSamples.state.sections), creators = HomeSamples.creators)
  }

  /**
   * First-time state with the same extra inputs as the stories preview.
   */
  @JvmField
  internal val homeFirstTimePreview: @Composable() () -> Unit = {
    HomeScreen(state = HomeSamples.firstTime, ui = StorySamples.row, discover = homeDiscover(DiscoverSamples.state.sections), creators = HomeSamples.creators)
  }

  @JvmField
  internal val homeMemberPreview: @Composable() () -> Unit = {
    HomeScreen(state = HomeSamples.member)
  }
}
