/*
 * Renders a centered, full-width column for an empty or error screen. The column holds an icon
 * badge, a title marked as an accessibility heading, body text, then an optional content slot, up
 * to two action buttons and a caption. The size argument switches the badge layout, text styles,
 * vertical padding and button sizing together. isProposal only affects the Hero badge's ring
 * color, icon tint, icon size and stroke. The preview shows the Hero proposal variant with a
 * primary action and a caption.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface

/**
 * 空状態 / エラー状態。
 *
 * - `size = Hero`: 破線リング + 親皿 `velnoTraSurface` + アイコン。`isProposal=true` ならリングは `proposal.line`、アイコンは 40dp `proposal.text`。
 * - `size = Inline`: アイコンは `accentTint` 枠円 + `accent`。
 * - `caption` : 補足ラベル（失敗時の原因など）を最後に出す口。
 */
@Composable
fun EmptyState(
    icon: VelnoTraIconSpec,
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    size: EmptyStateSize = EmptyStateSize.Inline,
    primaryAction: EmptyAction? = null,
    secondaryAction: EmptyAction? = null,
    isProposal: Boolean = false,
    content: @Composable (ColumnScope.() -> Unit)? = null,
    caption: String? = null,
) {
    val colors = VelnoTraTheme.colors
    val isHero = size == EmptyStateSize.Hero
    // iconColor is read only in the Hero branch; the Inline badge always tints with accent,
    // whatever isProposal is.
    val iconColor = if (isProposal) colors.proposal.text else colors.accent

    // Hero gets xl vertical padding and Inline gets xxl. Children are spaced sm apart, so each
    // extra top padding below is added on top of that gap.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = if (isHero) VelnoTraTheme.spacing.xl else VelnoTraTheme.spacing.xxl),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (isHero) {
            // A non-proposal Hero ring uses backgroundDeep instead of the proposal line color.
            val ring = if (isProposal) colors.proposal.line else colors.backgroundDeep
            // The 148dp dashed ring around the 104dp surface disk leaves a gap of (148 − 104) / 2
            // = 22dp on each side.
            Box(
                modifier = Modifier
                    .size(148.dp)
                    .dashedBorder(color = ring, shape = CircleShape, strokeWidth = 2.dp, dashLength = 3.dp),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(104.dp)
                        .velnoTraSurface(colors.surface, CircleShape, VelnoTraTheme.elevation.card),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon has a null contentDescription, so screen readers rely on the title
                    // heading. A proposal icon is 40dp with a fixed 1.5 stroke; otherwise it is
                    // 34dp with the theme stroke.
                    VelnoTraIcon(icon = icon, contentDescription = null, tint = iconColor, size = if (isProposal) 40.dp else 34.dp, strokeWidth = if (isProposal) 1.5f else VelnoTraTheme.iconSizes.stroke)
                }
            }
        } else {
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .velnoTraSurface(colors.accentTint, CircleShape, border = colors.accentSoft),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(icon = icon, contentDescription = null, tint = colors.accent, size = 24.dp)
            }
        }
        // The Hero title takes sheetTitle but sets its font size to 0.9 × screenTitle's size, so a
        // 30sp screenTitle would give 27sp.
        Text(
            text = title,
            style = if (isHero) VelnoTraTheme.typography.sheetTitle.copy(fontSize = VelnoTraTheme.typography.screenTitle.fontSize * 0.9f) else VelnoTraTheme.typography.dishName,
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(top = VelnoTraTheme.spacing.sm)
                .semantics { heading() },
        )
        // The Hero body uses body style, while Inline drops to the smaller caption style.
        Text(
            text = body,
            style = if (isHero) VelnoTraTheme.typography.body else VelnoTraTheme.typography.caption,
            color = colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        // The slot column fills the width and aligns children to the start, unlike the centered
        // outer column. Its md top padding adds to the sm spacing.
        if (content != null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = VelnoTraTheme.spacing.md),
                horizontalAlignment = Alignment.Start,
                content = content,
            )
        }
        // In Hero the primary action is a full-width Primary Large button. In Inline it is a
        // wrap-content Tint Medium button. Both get md top padding.
        if (primaryAction != null) {
            VelnoTraButton(
                text = primaryAction.label,
                onClick = primaryAction.onClick,
                modifier = if (isHero) Modifier.padding(top = VelnoTraTheme.spacing.md).fillMaxWidth() else Modifier.padding(top = VelnoTraTheme.spacing.md),
                style = if (isHero) ButtonStyle.Primary else ButtonStyle.Tint,
                size = if (isHero) ButtonSize.Large else ButtonSize.Medium,
                leadingIcon = primaryAction.icon,
            )
        }
        // The secondary button always uses the Secondary style. It gets no extra top padding, so
        // it sits only the sm spacing below whatever precedes it.
        if (secondaryAction != null) {
            VelnoTraButton(
                text = secondaryAction.label,
                onClick = secondaryAction.onClick,
                modifier = if (isHero) Modifier.fillMaxWidth() else Modifier,
                style = ButtonStyle.Secondary,
                size = if (isHero) ButtonSize.Large else ButtonSize.Medium,
                leadingIcon = secondaryAction.icon,
            )
        }
        // The caption is rendered last in tertiary text, after any buttons.
        if (caption != null) {
            Text(
                text = caption,
                style = VelnoTraTheme.typography.caption,
                color = colors.textTertiary,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.sm),
            )
        }
    }
}

@VelnoTraPreviews
@Composable
private fun EmptyPreview() = PreviewSurface {
    // The preview exercises the Hero proposal path, a primary action with a leading icon, and a
    // caption, with no secondary action or content slot.
    EmptyState(
        icon = VelnoTraIcons.bowl,
        title = "まだ応援できる料理がない",
        body = "好きな料理にストックするか、ざっくり条件を教えるとレコメンドを始めます。",
        size = EmptyStateSize.Hero,
        isProposal = true,
        primaryAction = EmptyAction("条件でレコメンド", onClick = {}, icon = VelnoTraIcons.sparkles),
        caption = "Sync failed: 503",
    )
}
