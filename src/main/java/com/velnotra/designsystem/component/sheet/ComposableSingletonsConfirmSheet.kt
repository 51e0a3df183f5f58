/*
 * Holds one reusable composable lambda that previews ConfirmSheet open on a full-screen themed
 * background.
 */
package com.velnotra.designsystem.component.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.theme.VelnoTraTheme

internal object `ComposableSingletons$ConfirmSheetKt` {
  // Preview: a visible danger-toned confirm sheet over the themed background
  internal val `lambda$2094817975`: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize().background(VelnoTraTheme.colors.background, )) {
      // Danger tone with a long body shows how the sheet handles wrapped text, and the empty
      // callbacks leave it visible after confirm or dismiss.
      ConfirmSheet(
        visible = true,
        title = "Remove Milo from The Ashfords?",
        body = "Milo loses access straight away and is told. Their recipes, plans and suggestions stay with the family, and you could invite them back later.",
        confirmLabel = "Remove Milo",
        onConfirm = {},
        onDismiss = {},
        tone = ConfirmTone.Danger,
      )
    }
  }
}
