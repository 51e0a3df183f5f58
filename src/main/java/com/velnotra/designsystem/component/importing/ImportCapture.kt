package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

internal val sampleNote = NoteText(
    header = "Rava Kesari",
    subheader = "(Amma)",
    instructions = listOf(
        "1 cup rava",
        "1½ cup sugar",
        "2 cup water",
        "ghee – ½ cup",
        "kesari colour pinch",
        "cashew, raisin, elachi",
        "– fry rava in ghee",
    ),
)

// Link found on the clipboard: a small eyebrow with a clipboard icon, then the
// thumbnail with title and meta, then a full-width action button.
@Composable
fun ClipboardLinkCard(
    title: String,
    meta: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    eyebrow: String = stringResource(R.string.import_link_copied),
) {
    // This holds the whole theme color set, not only accent colors; text colors below come from it
    // too.
    val accent = VelnoTraTheme.colors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(
                background = accent.accentTint,
                shape = VelnoTraTheme.shapes.block,
                borderColor = accent.accentSoft,
            )
            .padding(VelnoTraTheme.spacing.cardPaddingCompact),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative and has no content description; the eyebrow text beside it
            // carries the meaning.
            VelnoTraIcon(
                icon = VelnoTraIcons.clipboard,
                contentDescription = null,
                tint = accent.accent,
                size = 13.dp,
                strokeWidth = 2f,
            )
            Spacer(Modifier.width(7.dp))
            Eyebrow(text = eyebrow, color = accent.accentText)
        }
        // Merging descendants makes the thumbnail, title and meta one accessibility node, so
        // screen readers read the link as a single item instead of stopping on each part.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.semantics(mergeDescendants = true) {},
        ) {
            VideoThumbnail(
                thumbnailHeight = 54.dp,
                modifier = Modifier.width(92.dp),
                cornerRadius = 12.dp,
                playIconSize = 26.dp,
                showDuration = false,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // The 1f weight gives the text the width left after the fixed 92dp thumbnail and the
            // spacer, so a long title wraps instead of pushing the thumbnail off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = VelnoTraTheme.typography.cardTitle,
                    color = accent.textPrimary,
                )
                Text(
                    text = meta,
                    style = VelnoTraTheme.typography.caption,
                    color = accent.textSecondary,
                )
            }
        }
        // The button fills the card width inside the compact padding.
        VelnoTraButton(
            text = actionLabel,
            onClick = onAction,
            modifier = Modifier.fillMaxWidth(),
            size = ButtonSize.Medium,
            icon = VelnoTraIcons.sparkles,
        )
    }
}
