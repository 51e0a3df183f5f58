package com.velnotra.designsystem.component.importing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

// Lays out the gallery, shutter and done controls with the page count and hint text.
@Composable
fun ScanControls(
    pageCount: Int,
    hint: String,
    doneLabel: String,
    onGallery: () -> Unit,
    onShutter: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    onPagesClick: () -> Unit = {},
) {
    // Resolved here because stringResource is composable and cannot be called inside the
    // non-composable semantics blocks below.
    val chooseFromGallery = stringResource(R.string.import_choose_gallery)
    val takePhoto = stringResource(R.string.import_take_photo)
    val colors = VelnoTraTheme.colors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.textPrimary)
            .padding(
                start = VelnoTraTheme.spacing.xxl,
                top = VelnoTraTheme.spacing.lg,
                end = VelnoTraTheme.spacing.xxl,
                bottom = VelnoTraTheme.spacing.xxl,
            ),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.cardPaddingCompact),
    ) {
        // Accessibility description of the page-count badge.
        val pagesA11y = pluralStringResource(
            R.plurals.import_pages_taken,
            pageCount,
            pageCount,
        )
        // All three controls share one Box and are placed by alignment, so the shutter stays
        // centred however wide the page badge's text grows.
        Box(modifier = Modifier.fillMaxWidth()) {
            // 48dp is the whole tap target for the gallery button, not just the 21dp icon.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(colors.surfaceSoft.copy(alpha = 0.14f))
                    .clickable(role = Role.Button, onClick = onGallery)
                    .semantics(mergeDescendants = false) {
                        // The icon inside passes null, so this is the only label a screen reader
                        // announces for the button.
                        contentDescription = chooseFromGallery
                    },
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.image,
                    contentDescription = null,
                    tint = colors.surfaceSoft,
                    size = 21.dp,
                )
            }
            // The border is drawn before the clip. Example: 74dp minus a 3dp ring on each side
            // leaves 68dp, and the 58dp disc then sits with a 5dp gap inside the ring.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(74.dp)
                    .border(3.dp, colors.surfaceSoft, CircleShape)
                    .clip(CircleShape)
                    .clickable(role = Role.Button, onClick = onShutter)
                    .semantics(mergeDescendants = false) {
                        contentDescription = takePhoto
                    },
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(58.dp)
                        .background(colors.surfaceSoft, CircleShape),
                )
            }
            // Page-count badge.
            Column(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable(role = Role.Button, onClick = onPagesClick)
                    .semantics(mergeDescendants = true) {
                        // mergeDescendants joins the thumbnail and the count text into one
                        // focusable node that carries the plural description.
                        contentDescription = pagesA11y
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp, 50.dp)
                        .background(colors.accentTint, RoundedCornerShape(6.dp))
                        .border(
                            2.dp,
                            colors.surfaceSoft.copy(alpha = 0.9f),
                            RoundedCornerShape(6.dp),
                        )
                        .drawBehind {
                            // Ruled lines start 6dp down, repeat every 6dp and stop 2dp short of
                            // the bottom border. Example: at 50dp height they fall at 6, 12, …
                            // 42dp, which is 7 lines.
                            var y = 6.dp.toPx()
                            while (y < size.height - 2.dp.toPx()) {
                                // The 3dp inset on each end keeps lines clear of the 2dp border.
                                drawLine(
                                    color = colors.backgroundDeep,
                                    start = Offset(3.dp.toPx(), y),
                                    end = Offset(size.width - 3.dp.toPx(), y),
                                    strokeWidth = 1.dp.toPx(),
                                )
                                y += 6.dp.toPx()
                            }
                        },
                )
                // pageCount is both the plural selector and the format argument.
                Text(
                    text = pluralStringResource(R.plurals.import_pages, pageCount, pageCount),
                    color = colors.surfaceSoft,
                    style = VelnoTraTheme.typography.captionStrong
                        .copy(fontSize = VelnoTraTheme.typography.fine.fontSize),
                )
            }
        }

        Text(
            text = hint,
            modifier = Modifier.fillMaxWidth(),
            color = colors.surfaceSoft.copy(alpha = 0.7f),
            textAlign = TextAlign.Center,
            style = VelnoTraTheme.typography.caption,
        )

        VelnoTraButton(
            text = doneLabel,
            onClick = onDone,
            modifier = Modifier.fillMaxWidth(),
            icon = VelnoTraIcons.sparkles,
        )
    }
}
