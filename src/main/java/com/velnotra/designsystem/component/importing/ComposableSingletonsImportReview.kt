/*
 * Keeps the review-screen content as composable lambda values in an object, each created once. The
 * main column lambda stacks two banners, a row of stat rings, a panel of ingredient rows, and the
 * editable field, group, ingredient and step rows. All of them are wired to empty callbacks. The
 * smaller ingredient lambda is passed into VelnoTraPanel as its content.
 */
package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraPanel

@Suppress("KotlinRedundantDiagnosticSuppress", "LocalVariableName")
internal object `ComposableSingletons$ImportReviewKt` {
  /**
   * Only the second row passes a guessed note. The first leaves guessed at its default, so the two
   * cases show side by side.
   */
  internal val `lambda$1844894161`: @Composable ColumnScope.() -> Unit = {
    DraftIngredientRow(quantity = "2 tbsp", name = "Butter")
    DraftIngredientRow(quantity = "12", name = "Cashews", guessed = "Estimated from the video — “a handful”")
  }

  /**
   * Banners appear in Ready tone, then Check tone, each with a bold-style lead and body text. The
   * ingredient edit row passes an empty second string next to "12" and "Cashews".
   */
  internal val `lambda$-981600426`: @Composable ColumnScope.() -> Unit = {
    ImportBanner(tone = ImportBannerTone.Ready, lead = "Ready.", text = "11 ingredients and 7 steps, from a 12-minute video.")
    ImportBanner(tone = ImportBannerTone.Check, lead = "2 things to check.", text = "The video didn’t say these exactly, so we worked them out.")
    Row(horizontalArrangement = Arrangement.spacedBy(22.dp)) {
      // Two rings sit side by side, 22 dp apart, and each gets three strings.
      DraftStatRing("15", "min", "Prep")
      DraftStatRing("4", "people", "Serves")
    }
    VelnoTraPanel(content = `lambda$1844894161`)
    DraftField("Serves", "4", {
      // no-op handler
    })
    DraftGroupName("For the gravy", {
      // no-op action
    })
    DraftIngredientEditRow(
        "12",
        "",
        "Cashews",
        {
          // no-op handler
        },
        {
          // no-op handler
        },
        {
          // no-op handler
        },
        {
          // no-op action
        },
    )
    DraftStepEditRow(
        4,
        "Strain the paste through a sieve back into the pan.",
        {
          // no-op handler
        },
    )
  }
}
