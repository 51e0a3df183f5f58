/*
 * Stores the video-import content as composable lambdas held once in an object. The column lambda
 * shows a full-width thumbnail and then a compact thumbnail row with a source line. After that
 * come a timestamp chip, a hero, a cook-along player at 0.48f, and step cards 4 and 5 in the
 * Playing and Next states. Every action is an empty lambda, so nothing navigates or plays.
 */
package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("KotlinRedundantDiagnosticSuppress", "LocalVariableName")
internal object `ComposableSingletons$ImportVideoKt` {
  internal val `lambda$-387067460`: @Composable BoxScope.() -> Unit = {
  }

  /**
   * The first thumbnail uses a 176 dp size argument, fills the width and shows "12:08". The
   * compact one below passes no duration.
   */
  internal val `lambda$-1608096636`: @Composable ColumnScope.() -> Unit = {
    VideoThumbnail(176.dp, Modifier.fillMaxWidth(), "12:08")
    Row(verticalAlignment = Alignment.CenterVertically) {
      // The compact thumbnail overrides the defaults with a 54 dp size argument, 92 dp width, 12
      // dp corners and a 26 dp play size.
      VideoThumbnail(
          54.dp,
          Modifier.width(92.dp),
          cornerRadius = 12.dp,
          playSize = 26.dp,
      )
      // A 12 dp gap keeps the source line clear of the thumbnail in the vertically centred row.
      Spacer(modifier = Modifier.width(12.dp))
      SourceLine("YouTube · Sunday Kitchen · 12 min")
    }
    TimestampChip("Watch at 1:52", {
      // no-op action
    })
    VideoHero(
        "12:08",
        {
          // no-op action
        },
        {
          // no-op action
        },
    )
    CookAlongPlayer(
        "Paneer butter masala",
        "5:48",
        "12:08",
        0.48f,
        {
          // no-op action
        },
        {
          // no-op action
        },
        {
          // no-op action
        },
    )
    CookStepCard(4, "Strain the paste through a sieve back into the pan.", CookStepState.Playing, "5:48", {
      // no-op action
    })
    CookStepCard(5, "Add the remaining butter, chilli powder and salt.", CookStepState.Next, "Watch at 7:20", {
      // no-op action
    })
  }
}
