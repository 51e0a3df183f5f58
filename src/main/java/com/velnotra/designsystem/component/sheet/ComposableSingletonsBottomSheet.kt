/*
 * Holds reusable composable lambdas for a modal sheet preview. `lambda$2105168290` draws a visible
 * VelnoTraModalSheet on a full-size themed background and passes `lambda$1052314194` as the sheet
 * content. That lambda then repeats VelnoTraPanel four times, giving each panel the empty
 * `lambda$-1711181305`. Because each value is a val in an object, each lambda instance is created
 * once and reused.
 */
package com.velnotra.designsystem.component.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.theme.VelnoTraTheme

internal object `ComposableSingletons$BottomSheetKt` {
  internal val `lambda$2083475524`: @Composable ColumnScope.() -> Unit = {
  }

  internal val `lambda$-588353979`: @Composable ColumnScope.() -> Unit = {
  }

  /**
   * Has an empty body, so the placeholder panels below get no children.
   */
  internal val `lambda$-1711181305`: @Composable ColumnScope.() -> Unit = {
  }

  // Four empty placeholder panels used as the preview sheet's content
  internal val `lambda$1052314194`: @Composable ColumnScope.() -> Unit = {
    repeat(4) {
      // Each panel is 300 by 56 dp with 20 dp of horizontal padding, so the four repeats add up to
      // 4 × 56 = 224 dp of panel height.
      VelnoTraPanel(
        modifier = Modifier
          .padding(horizontal = 20.dp, )
          .width(300.dp, )
          .height(56.dp, ),
        content = `lambda$-1711181305`,
      )
    }
  }

  // Preview: a visible modal sheet over the themed background
  internal val `lambda$2105168290`: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize().background(VelnoTraTheme.colors.background, )) {
      // With visible fixed to true and a no-op onDismiss, the sheet stays open in the preview.
      VelnoTraModalSheet(
        visible = true,
        onDismiss = {},
        title = "Add to Snacks",
        subtitle = "Tuesday, 15 September",
        content = `lambda$1052314194`,
      )
    }
  }
}
