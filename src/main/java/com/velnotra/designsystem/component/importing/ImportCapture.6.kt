package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraShadow
import com.velnotra.designsystem.theme.velnoTraSurface

@Composable
fun NoteThumbnail(
    note: NoteText,
    modifier: Modifier = Modifier,
    width: Dp = 62.dp,
    height: Dp = 78.dp,
) {
    // Read here because stringResource is composable and the semantics block is not.
    val description = stringResource(R.string.import_note_photo)
    // The page is laid out at full width and scaled down to the thumbnail's width.
    val scale = width / 302.dp
    // The shadow modifier comes before the clip, so the clip does not cut the shadow off.
    Box(
        modifier = modifier
            .size(width, height)
            .velnoTraShadow(VelnoTraTheme.elevation.soft, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clearAndSetSemantics {
                // The page's own text is replaced, so screen readers announce one image instead of
                // each note line.
                contentDescription = description
                role = Role.Image
            },
    ) {
        // Only the first 8 lines are drawn. Unbounded wrapping lets the page measure at 302dp
        // inside the small box. Scaling in graphicsLayer leaves layout untouched, so the clip
        // trims the overflow. Origin 0,0 keeps the top-left corner in place: the default 62dp
        // width gives 62/302 ≈ 0.205.
        NotebookPage(
            note.copy(lines = note.lines.take(8)),
            Modifier
                .wrapContentSize(Alignment.TopStart, unbounded = true)
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    transformOrigin = TransformOrigin(0f, 0f),
                ),
            302.dp,
        )
    }
}

@Composable
fun NoteSaysChip(
    text: String,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.import_note_says),
) {
    val scheme = VelnoTraTheme.colors
    val hand = VelnoTraTheme.typography.hand
    Row(
        modifier = modifier
            .velnoTraSurface(
                scheme.accentTint,
                RoundedCornerShape(10.dp),
                borderColor = scheme.hairline,
            )
            // Merges the label and the text into one accessibility node.
            .semantics(mergeDescendants = true) {}
            .padding(start = 11.dp, top = 2.dp, end = 11.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = scheme.textTertiary,
            style = VelnoTraTheme.typography.fine,
        )
        Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.sm))
        // The hand style is shrunk to 95% font size and 90% line height.
        Text(
            text = text,
            color = scheme.textPrimary,
            style = hand.copy(
                fontSize = hand.fontSize * 0.95f,
                lineHeight = hand.lineHeight * 0.9f,
            ),
        )
    }
}
