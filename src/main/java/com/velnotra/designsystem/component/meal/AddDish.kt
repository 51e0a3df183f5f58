/*
 * Provides three stateless meal-screen pieces: a tappable card that starts creating a dish, a
 * dashed photo well with a hint, and a centered message shown when a search has no matches. Each
 * takes its text from the caller and reports taps through an onClick lambda, keeping no state of
 * its own. All sizes, colors, shapes and type styles come from VelnoTraTheme. The gap of md + 2.dp
 * recurs as the CreateDishCard inner padding, the gap after the leading element in both rows, and
 * the preview's spacing.
 */
package com.velnotra.designsystem.component.meal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.dashedBorder

/**
 * Live panel inviting the user to create a new dish: a plus badge, a title
 * with a detail line, and a trailing chevron.
 */
@Composable
fun CreateDishCard(
    title: String,
    detail: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The title is set as the panel's contentDescription, so accessibility services announce the
    // card by its title; both icons inside pass null and are decorative.
    VelnoTraPanel(
        modifier = modifier.semantics { contentDescription = title },
        tone = PanelTone.Live,
        shape = VelnoTraTheme.shapes.block,
        onClick = onClick,
    ) {
        // The start padding (lg) is wider than the end padding (md), and top and bottom both add
        // 2.dp to md, so the badge sits further from the edge than the chevron does.
        Row(
            modifier = Modifier.padding(
                start = VelnoTraTheme.spacing.lg,
                top = VelnoTraTheme.spacing.md + 2.dp,
                end = VelnoTraTheme.spacing.md,
                bottom = VelnoTraTheme.spacing.md + 2.dp,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge is a pill of the control size filled with the accent color; the plus icon
            // inside is tinted onAccent and centered by contentAlignment.
            Box(
                modifier = Modifier
                    .size(VelnoTraTheme.sizes.control)
                    .velnoTraSurface(color = VelnoTraTheme.colors.accent, shape = VelnoTraTheme.shapes.pill),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.plus,
                    contentDescription = null,
                    tint = VelnoTraTheme.colors.onAccent,
                    size = VelnoTraTheme.iconSizes.header,
                    strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
                )
            }
            Spacer(Modifier.width(VelnoTraTheme.spacing.md + 2.dp))
            // weight(1f) gives the text column all width left after the badge, spacer and chevron,
            // so long titles wrap here and the chevron stays pinned to the trailing edge.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = title,
                    color = VelnoTraTheme.colors.textPrimary,
                    style = VelnoTraTheme.typography.dishName,
                )
                Text(
                    text = detail,
                    color = VelnoTraTheme.colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }
            // Uses the row icon size rather than the header size, so it draws smaller than the
            // plus, and it has no explicit stroke width.
            VelnoTraIcon(
                icon = VelnoTraIcons.chevron,
                contentDescription = null,
                tint = VelnoTraTheme.colors.accentText,
                size = VelnoTraTheme.iconSizes.row,
            )
        }
    }
}

/**
 * Centered empty search result: a heading title over a secondary body line,
 * merged into one accessibility node.
 */
@Composable
fun NoMatchMessage(title: String, body: String, modifier: Modifier = Modifier) {
    // The semantics modifier comes before padding and sets mergeDescendants, so title and body are
    // read as one accessibility node that spans the padded area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = VelnoTraTheme.spacing.xxl, vertical = VelnoTraTheme.spacing.xl),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Marks only the title as a heading; mergeDescendants = false adds no merge boundary here,
        // so the title still joins the parent's merged node.
        Text(
            text = title,
            modifier = Modifier.semantics(mergeDescendants = false) { heading() },
            color = VelnoTraTheme.colors.textPrimary,
            style = VelnoTraTheme.typography.dishName,
            textAlign = TextAlign.Center,
        )
        Text(
            text = body,
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.body,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A clickable dashed photo well with a camera icon and label, followed by a
 * hint text.
 */
@Composable
fun PhotoSlot(
    label: String,
    hint: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // defaultMinSize makes the well at least 84 by 84 dp and lets it grow if the label is
        // wider. The surface, dashed border and clickable all follow it with no padding between
        // them, so the tap area matches the drawn well.
        Column(
            modifier = Modifier
                .defaultMinSize(minWidth = 84.dp, minHeight = 84.dp)
                .velnoTraSurface(color = VelnoTraTheme.colors.surfaceSoft, shape = VelnoTraTheme.shapes.block)
                .dashedBorder(
                    color = VelnoTraTheme.colors.backgroundDeep,
                    shape = VelnoTraTheme.shapes.block,
                    strokeWidth = 1.5.dp,
                )
                .clickable(
                    onClickLabel = stringResource(R.string.meal_photo_add_action),
                    role = Role.Button,
                    onClick = onClick,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            VelnoTraIcon(
                icon = VelnoTraIcons.camera,
                contentDescription = null,
                tint = VelnoTraTheme.colors.textSecondary,
                size = VelnoTraTheme.iconSizes.header,
            )
            // The xs top padding separates the label from the camera icon; the Column's Center
            // arrangement keeps the pair centered when the well grows past its content.
            Text(
                text = label,
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xs),
                color = VelnoTraTheme.colors.textSecondary,
                style = VelnoTraTheme.typography.captionStrong,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 2.dp))
        // weight(1f) lets the hint fill the remaining row width and wrap beside the fixed-size
        // well.
        Text(
            text = hint,
            modifier = Modifier.weight(1f),
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.caption,
        )
    }
}

/**
 * Renders all three components in one PreviewSurface, stacked with the same md + 2.dp spacing used
 * inside them, with no-op click handlers.
 */
@VelnoTraPreviews
@Composable
private fun AddDishPreview() {
    PreviewSurface {
        Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md + 2.dp)) {
            CreateDishCard(title = "새 음식 만들기", detail = "사진으로 검색하고 AI로 보정", onClick = {})
            PhotoSlot(label = "사진 추가", hint = "지금은 이름 검색만 사용할 수 있어요", onClick = {})
            NoMatchMessage(title = "일치하는 음식이 없어요", body = "사진으로 검색해 보세요")
        }
    }
}
