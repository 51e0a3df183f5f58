/*
 * Supplies fixed composable content for the creators list: a heading item and a loading
 * placeholder item. Each field builds its lambda once through composableLambdaInstance and keeps
 * it in this object, so every composition receives the same instance. The loading item passes
 * another field of the object as its SkeletonGroup content. That reference sits inside the lambda
 * body, so it is read only when the item composes, after the object is fully initialized.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics

import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonRows
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R

// Shared, capture-free composable lambdas used by the creator screens.
internal object `ComposableSingletons$CreatorScreensKt` {
  /**
   * This is the heading item for the creators list. It reads the localized creators_title when it
   * composes and renders it as screen-title text.
   */
  internal val `lambda$-869819986`: @Composable (LazyItemScope.() -> Unit) =
    composableLambdaInstance(
        -869819986,
        false,
        @Composable fun LazyItemScope.() {
          val title = stringResource(R.string.creators_title)

          // The gutter applies first, then xl bottom padding separates the title from the rows
          // below. The heading() semantics let accessibility services jump to this text as a
          // section heading.
          Text(
              text = title,
              color = VelnoTraTheme.colors.textPrimary,
              style = VelnoTraTheme.typography.screenTitle,
              modifier =
                  Modifier.gutter()
                      .padding(bottom = VelnoTraTheme.spacing.xl)
                      .semantics { heading() },
          )
        },
    ) as @Composable (LazyItemScope.() -> Unit)

  /**
   * This is column content of three skeleton rows, drawn as placeholder lines while the list has
   * nothing to show.
   */
  internal val `lambda$-1987043628`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        -1987043628,
        false,
        @Composable fun ColumnScope.() { SkeletonRows(rows = 3) },
    ) as @Composable (ColumnScope.() -> Unit)

  internal val `lambda$-1314043856`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        -1314043856,
        false,
        @Composable fun ColumnScope.() { SkeletonRows(rows = 3) },
    ) as @Composable (ColumnScope.() -> Unit)

  /**
   * This is the loading placeholder item. It shows a SkeletonGroup titled with the localized
   * creators_loading text and fills it with the three rows from lambda$-1314043856.
   */
  internal val `lambda$-863732412`: @Composable (LazyItemScope.() -> Unit) =
    composableLambdaInstance(
        -863732412,
        false,
        @Composable fun LazyItemScope.() {
          val loading = stringResource(R.string.creators_loading)
          SkeletonGroup(
              title = loading,
              modifier = Modifier.gutter(),
              content = `lambda$-1314043856`,
          )
        },
    ) as @Composable (LazyItemScope.() -> Unit)

  /**
   * This is another column body of three skeleton rows, the same layout as the two fields above
   * it.
   */
  internal val `lambda$1673886218`: @Composable (ColumnScope.() -> Unit) =
    composableLambdaInstance(
        1673886218,
        false,
        @Composable fun ColumnScope.() { SkeletonRows(rows = 3) },
    ) as @Composable (ColumnScope.() -> Unit)
}
