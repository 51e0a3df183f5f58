package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder

/** Small dashed-border chip showing an added detail. */
@Composable
fun AddedDetailChip(text: String, modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    // The dashed border comes before the padding, so the dashes trace the outer edge and the text
    // keeps its 11dp horizontal inset inside them.
    Text(
        text = text,
        modifier = modifier
            .dashedBorder(color = colors.backgroundDeep, shape = CircleShape, strokeWidth = 1.5.dp, 3.dp, 3.dp)
            .padding(horizontal = 11.dp, vertical = VelnoTraTheme.spacing.xs),
        color = colors.textTertiary,
        style = VelnoTraTheme.typography.fine,
    )
}

/** Camera top bar — close + title + flash. */
@Composable
fun CameraTopBar(
    title: String,
    onClose: () -> Unit,
    onFlash: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = VelnoTraTheme.spacing.xs, vertical = VelnoTraTheme.spacing.xs),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OnDarkIconButton(
            icon = VelnoTraIcons.close,
            contentDescription = stringResource(R.string.import_close),
            onClick = onClose,
            iconSize = 22.dp,
        )
        // The weight hands the title all the width left between the two buttons, so
        // TextAlign.Center centres it within that span. A long title is squeezed there rather than
        // pushing the flash button off the row.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
            color = VelnoTraTheme.colors.surfaceSoft,
            textAlign = TextAlign.Center,
            style = VelnoTraTheme.typography.dayTitle.copy(
                fontSize = VelnoTraTheme.typography.dayTitle.fontSize * 1.06f,
            ),
        )
        OnDarkIconButton(
            icon = VelnoTraIcons.bolt,
            contentDescription = stringResource(R.string.import_flash),
            onClick = onFlash,
            iconSize = 20.dp,
        )
    }
}
