package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface

// Preview of the profile blocks inside the shared preview surface.
@VelnoTraPreviews
@Composable
private fun ProfileBlocksPreview() {
    PreviewSurface {
        // The 20dp padding and 12dp spacing keep both cards visibly separate within the preview
        // frame.
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            ProfileHeaderCard(
                initial = "김",
                name = "김하늘",
                email = "haneul@mail.example"
            )
            // The click handler is empty because the preview only renders the card.
            DietSettingsMenuCard(
                mealCount = "bf12",
                onClick = {}
            )
        }
    }
}
