package com.velnotra.feature.grocery.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * The caller's modifier applies first, then the optional gutter, then the extra horizontal inset,
 * so the inset sits inside the gutter. With gutter = false only the inset remains.
 */
@Composable
private fun FootNote(text: String, modifier: Modifier = Modifier, gutter: Boolean = true) {
  // The inset is the sum of two spacing steps: if xs were 8 and xxs 4, each side would get 12.
  Text(
    text = text,
    modifier = modifier
      .then(if (gutter) Modifier.gutter() else Modifier)
      .padding(horizontal = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs),
    style = VelnoTraTheme.typography.fine,
    color = VelnoTraTheme.colors.textSecondary,
  )
}

/** Maps an aisle icon key to its icon; unknown keys fall back to the basket. */
fun aisleIcon(key: String): VelnoTraIconSpec = when (key) {
  "carrot" -> VelnoTraIcons.carrot
  "bread" -> VelnoTraIcons.bread
  "milk" -> VelnoTraIcons.milk
  "grain" -> VelnoTraIcons.grain
  "salt" -> VelnoTraIcons.salt
  else -> VelnoTraIcons.basket
}

// ───────────────────────── Previews ─────────────────────────

@VelnoTraScreenPreviews
@Composable
private fun GroceryListPreview() = VelnoTraTheme { GroceryListPreviewContent() }

@VelnoTraScreenPreviews
@Composable
private fun GroceryByMealPreview() = VelnoTraTheme { GroceryByMealPreviewContent() }

@VelnoTraScreenPreviews
@Composable
private fun GroceryEmptyPreview() = VelnoTraTheme { GroceryEmptyPreviewContent() }

@VelnoTraScreenPreviews
@Composable
private fun GroceryDonePreview() = VelnoTraTheme { GroceryDonePreviewContent() }
