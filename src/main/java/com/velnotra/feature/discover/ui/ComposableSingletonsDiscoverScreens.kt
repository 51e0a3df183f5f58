/*
 * Supplies fixed composable content for the discover screen: the bottom tab bar with Discover
 * selected, the header item, and several skeleton placeholders for the loading state. The
 * item-level lambdas wrap either SkeletonGroup or DiscoverSkeleton and take other fields of this
 * object as their column content. In this way lambda$-1387937487 uses lambda$783678405,
 * lambda$1220056253 uses lambda$123148969, and lambda$316328276 places lambda$-516305137 inside a
 * panel. Each of these references is read inside a lambda body at composition time, so a field may
 * be used above its declaration. For example, lambda$123148969 is declared after the field that
 * uses it.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.feedback.SkeletonBlock
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonLine
import com.velnotra.designsystem.component.feedback.SkeletonRows
import com.velnotra.designsystem.component.feedback.SkeletonTiles
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.MainTabBar
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R

// Shared, capture-free composable lambdas used by the discover screens.
internal object `ComposableSingletons$DiscoverScreensKt` {
  /**
   * This is the tab bar with the Discover tab marked as selected. It takes no scope receiver, so
   * it fits a plain slot such as a bottom bar.
   */
  internal val `lambda$700278827`: @Composable (() -> Unit) =
    composableLambdaInstance(
        700278827,
        false,
        @Composable fun() { MainTabBar(selected = MainTab.Discover) },
    ) as @Composable (() -> Unit)

  /**
   * This is the header item. It reads the localized discover_title and hands it to ScreenHeader.
   */
  internal val `lambda$-1188842106`: @Composable (LazyItemScope.() -> Unit) =
    composableLambdaInstance(
        -1188842106,
        false,
        @Composable fun LazyItemScope.() {
          val title = stringResource(R.string.discover_title)

          ScreenHeader(title = title)
        },
    ) as @Composable (LazyItemScope.() -> Unit)

  /**
   * This item renders DiscoverSkeleton for the whole loading layout.
   */
  internal val `lambda$-539352946`: @Composable (LazyItemScope.() -> Unit) =
    composableLambdaInstance(
        -539352946,
        false,
        @Composable fun LazyItemScope.() { DiscoverSkeleton() },
    ) as @Composable (LazyItemScope.() -> Unit)

  /**
   * This is column content with a single skeleton row.
   */
  internal val `lambda$891506332`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        891506332,
        false,
        @Composable fun ColumnScope.() { SkeletonRows(rows = 1) },
    ) as @Composable (ColumnScope.() -> Unit)

  /**
   * This content for the results placeholder stacks two skeleton rows and then a strip of four
   * skeleton tiles.
   */
  internal val `lambda$783678405`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        783678405,
        false,
        @Composable fun ColumnScope.() {
          SkeletonRows(rows = 2)
          SkeletonTiles(columns = 4)
        },
    ) as @Composable (ColumnScope.() -> Unit)

  internal val `lambda$-1387937487`: @Composable (LazyItemScope.() -> Unit) =
    composableLambdaInstance(
        -1387937487,
        false,
        @Composable fun LazyItemScope.() {
          val loading = stringResource(R.string.results_loading)
          // The gutter and md top padding offset this results placeholder from the item above it.
          SkeletonGroup(
              title = loading,
              modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.md),
              content = `lambda$783678405`,
          )
        },
    ) as @Composable (LazyItemScope.() -> Unit)

  /**
   * This panel body shows a half-width title line over three equal square blocks. Each block gets
   * weight 1, so the row width left after two md gaps is split into thirds. The aspect ratio of 1
   * then makes each block exactly as tall as it is wide.
   */
  internal val `lambda$-516305137`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        -516305137,
        false,
        @Composable fun ColumnScope.() {
          Column(
              modifier = Modifier.padding(VelnoTraTheme.spacing.cardPadding),
              verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
              horizontalAlignment = Alignment.Start,
          ) {
            SkeletonLine(fraction = 0.5f, height = 18.dp)

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
              repeat(3) {
                // Modifier.weight resolves here because the call sits inside the Row's scope.
                SkeletonBlock(mod = Modifier.weight(1f).aspectRatio(1f), shape = VelnoTraTheme.shapes.block)
              }
            }
          }
        },
    ) as @Composable (ColumnScope.() -> Unit)

  /**
   * This column content holds the panel, then a title line at 40% of the width, then two
   * card-shaped blocks side by side. An aspect ratio of 0.78 means height equals width divided by
   * 0.78, so a block 100dp wide is about 128dp tall.
   */
  internal val `lambda$316328276`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        316328276,
        false,
        @Composable fun ColumnScope.() {
          VelnoTraPanel(content = `lambda$-516305137`)

          SkeletonLine(fraction = 0.4f, height = 16.dp)

          Row(
              modifier = Modifier,
              horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
              verticalAlignment = Alignment.Top,
          ) {
            repeat(2) {
              SkeletonBlock(mod = Modifier.weight(1f).aspectRatio(0.78f), shape = VelnoTraTheme.shapes.card)
            }
          }
        },
    ) as @Composable (ColumnScope.() -> Unit)

  internal val `lambda$1220056253`: @Composable (LazyItemScope.() -> Unit) =
    composableLambdaInstance(
        1220056253,
        false,
        @Composable fun LazyItemScope.() {
          val loading = stringResource(R.string.recipe_loading)
          // The xl top padding gives this recipe loading group more space above it than the md
          // used by the results group. Its four rows come from lambda$123148969.
          SkeletonGroup(
              title = loading,
              modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl),
              content = `lambda$123148969`,
          )
        },
    ) as @Composable (LazyItemScope.() -> Unit)

  /**
   * This column content of four skeleton rows fills the recipe loading group.
   */
  internal val `lambda$123148969`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        123148969,
        false,
        @Composable fun ColumnScope.() { SkeletonRows(rows = 4) },
    ) as @Composable (ColumnScope.() -> Unit)
}
