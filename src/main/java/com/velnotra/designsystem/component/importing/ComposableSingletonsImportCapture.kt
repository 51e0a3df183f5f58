/*
 * Holds composable lambdas for the import-capture components as values in an object, so each
 * lambda is built once and reused. The largest one lays out the capture components in a column,
 * using fixed sample text and empty callbacks. Smaller lambdas are passed into it as content
 * slots. The progress rows fill a VelnoTraPanel, and the sampleNote thumbnail and notebook page
 * fill SourceCard and ScanViewport. Because the slots are read inside the lambda bodies, they
 * resolve when the column composes, not while the object is initialised.
 */
package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.theme.VelnoTraTheme

@Suppress("KotlinRedundantDiagnosticSuppress", "LocalVariableName")
internal object `ComposableSingletons$ImportCaptureKt` {
  internal val `lambda$-493146823`: @Composable () -> Unit = {
  }

  /**
   * Shows the three stages in order: Done, Working, then Waiting. A divider appears only between
   * the first two rows, and the Waiting row leaves its supporting text at the default.
   */
  internal val `lambda$-1671591255`: @Composable ColumnScope.() -> Unit = {
    ImportProgressRow(
        label = "Watched the video",
        stage = ImportStage.Done,
        supporting = "Speech, on-screen text and the description",
    )
    VelnoTraDivider()
    ImportProgressRow(
        label = "Picking out ingredients and amounts",
        stage = ImportStage.Working,
        supporting = "11 found so far",
    )
    ImportProgressRow(
        label = "Writing every step in order",
        stage = ImportStage.Waiting,
    )
  }

  internal val `lambda$158814707`: @Composable () -> Unit = {
    NoteThumbnail(sampleNote)
  }

  internal val `lambda$1391132838`: @Composable () -> Unit = {
    NotebookPage(sampleNote)
  }

  /**
   * Composes the whole capture set from top to bottom. Every click or change callback is an empty
   * lambda, so the components render without side effects.
   */
  internal val `lambda$781409006`: @Composable ColumnScope.() -> Unit = {
    ClipboardLinkCard(
        "Paneer butter masala, restaurant style",
        "YouTube · Sunday Kitchen · 12:08",
        "Make a recipe from this video",
        {
          // no-op action
        },
    )
    VelnoTraPanel(content = `lambda$-1671591255`)
    SuggestedCategories(
        listOf("Indian", "Dinner"),
        {
          // no-op handler
        },
    )
    SourceCard(
        "From your photo",
        "The photo is kept with the recipe.",
        content = `lambda$158814707`,
        action = "View",
    )
    NoteSaysChip("cashew, raisin")
    AddedDetailChip("Not in the note — added so nothing is missed")
    Column(modifier = Modifier.background(VelnoTraTheme.colors.textPrimary)) {
      // The camera group sits in a nested Column painted with the theme's textPrimary colour.
      // CameraTopBar gets a title and two empty callbacks.
      CameraTopBar(
          "Scan a recipe",
          {
            // no-op action
          },
          {
            // no-op action
          },
      )
      // The viewport is fixed at 480 dp tall, and the notebook-page lambda is its content.
      ScanViewport(
          "Page found — hold still",
          Modifier.height(480.dp),
          `lambda$1391132838`,
      )
      // ScanControls gets 1 as its first argument, then hint text, a button label and three empty
      // callbacks.
      ScanControls(
          1,
          "Recipe goes over the page? Take another photo — we join the pages.",
          "Done · make recipe",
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
    }
  }
}
