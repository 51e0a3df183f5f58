package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.SkeletonBlock
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.feedback.SkeletonLine
import com.velnotra.designsystem.component.feedback.SkeletonRows
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.recipes.R

/**
 * Each value is built once when the object is first used and the same lambda is then passed
 * wherever it is needed.
 */
object ComposableSingletonsImportOpening {
  /**
   * Opening-import placeholder with a title line, a centred circle, a second line and four rows.
   */
  internal val skeletonGroupContent: @Composable ColumnScope.() -> Unit = {
      SkeletonLine(fraction = 0.55f, height = 28.dp)
      Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
          // size() with a single value makes the box square, so CircleShape draws a full circle
          // four plate rows across.
          SkeletonBlock(Modifier.size(VelnoTraTheme.sizes.plateRow * 4), CircleShape)
      }
      SkeletonLine(fraction = 0.7f, height = 28.dp)
      SkeletonRows(count = 4)
  }

  /**
   * Spacing between the pieces comes only from the arrangement passed here, because
   * skeletonGroupContent adds none.
   */
  internal val importOpeningItem: @Composable LazyItemScope.() -> Unit = {
      SkeletonGroup(stringResource(R.string.import_opening), Modifier.gutter(), Arrangement.spacedBy(VelnoTraTheme.spacing.xl), skeletonGroupContent)
  }

  internal val importOpeningScreenPreview: @Composable () -> Unit = {
      ImportOpeningScreen({})
  }
}
