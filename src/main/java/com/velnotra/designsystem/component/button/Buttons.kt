/*
 * Draws the design system's button family in Jetpack Compose: a styled pill button with a primary
 * shortcut, an inline text link, a round icon button, and a floating pill that folds down to its
 * icon. Every color, size, spacing, shape and shadow is read from VelnoTraTheme during
 * composition, so the buttons follow whatever theme is in scope. VelnoTraButton turns its
 * ButtonStyle into a ButtonLook through look(), and RoundIconButton turns its RoundButtonStyle
 * into a Quad the same way. Both then stack the resolved values onto a Modifier chain whose order
 * decides what is drawn, dimmed and clickable. FloatingActionPill animates between its collapsed
 * and expanded forms whenever the caller flips visible.
 */
package com.velnotra.designsystem.component.button

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.dashedBorder
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.token.ShadowSpec

// Duration of the pill's expand/collapse animation.
private const val PILL_FOLD_MS = 300

/** Resolved fill, content color, border, shadow and dashed outline for one [ButtonStyle]. */
private data class ButtonLook(
    val fill: Color,
    val content: Color,
    val border: Color? = null,
    val shadow: ShadowSpec? = null,
    val dashed: Color? = null,
)

/**
 * Maps a button style to its fill/content/border/shadow.
 */
@Composable
private fun look(style: ButtonStyle): ButtonLook {
    val c = VelnoTraTheme.colors
    val e = VelnoTraTheme.elevation
    /**
     * The when is the return value and has no else branch, so it compiles only while every
     * ButtonStyle has a case, and a new style must get one here. Primary, Proposal, Deep and
     * Raised are the styles that carry a shadow, and VelnoTraButton drops that shadow again when
     * disabled.
     */
    return when (style) {
        ButtonStyle.Primary -> ButtonLook(c.accent, c.onAccent, shadow = e.glow)
        ButtonStyle.Secondary -> ButtonLook(c.surface, c.accentText, border = c.accentSoft)
        ButtonStyle.Tint -> ButtonLook(c.accentTint, c.accentText)
        ButtonStyle.Outline -> ButtonLook(c.surface, c.textPrimary, border = c.hairline)
        ButtonStyle.Soft -> ButtonLook(c.surfaceSoft, c.textPrimary, border = c.hairline)
        // Proposal is the only style that sets both a border and a shadow.
        ButtonStyle.Proposal -> ButtonLook(
            c.surface, c.proposal.text, border = c.proposal.line, shadow = e.soft,
        )
        ButtonStyle.ProposalFilled -> ButtonLook(c.proposal.accent, c.proposal.onAccent)
        ButtonStyle.ProposalTint -> ButtonLook(c.proposal.tint, c.proposal.text, border = c.proposal.soft)
        ButtonStyle.Danger -> ButtonLook(c.dangerTint, c.danger)
        ButtonStyle.DangerFilled -> ButtonLook(c.danger, c.onAccent)
        // The transparent fill leaves only the dashed outline drawn by VelnoTraButton; unlike
        // `border`, `dashed` is drawn on top of the surface.
        ButtonStyle.Dashed -> ButtonLook(Color.Transparent, c.accentText, dashed = c.backgroundDeep)
        // Ghost sets no border, shadow or dashed outline, so only the label and icons show against
        // whatever lies behind the button.
        ButtonStyle.Ghost -> ButtonLook(Color.Transparent, c.accentText)
        ButtonStyle.Deep -> ButtonLook(c.family.button, c.family.onButton, shadow = e.glow)
        ButtonStyle.Raised -> ButtonLook(c.surface, c.textPrimary, shadow = e.soft)
    }
}

/**
 * Action button.
 *
 * **Inputs:** the label, the click callback, optional [style]/[size]/icons,
 * [arrow] (a tinted circle with a right arrow at the end), [enabled], [accessibilityLabel]
 * (read out in place of the label).
 *
 * **Output:** a pill tap target of at least the minimum interactive size.
 * [PrimaryButton] is a convenience alias for the common primary case.
 */
@Composable
fun VelnoTraButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    size: ButtonSize = ButtonSize.Large,
    leadingIcon: VelnoTraIconSpec? = null,
    trailingIcon: VelnoTraIconSpec? = null,
    arrow: Boolean = false,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    accessibilityLabel: String? = null,
) {
    // look and the pill shape are resolved on every recomposition, so changing style swaps all
    // colors at once.
    val look = look(style)
    val shape = VelnoTraTheme.shapes.pill
    // Modifier order matters here. minimumInteractiveComponentSize comes first, defaultMinSize
    // then sets the pill height from ButtonSize, and alpha wraps everything after it. At 0.58, a
    // disabled button therefore dims fill, border, outline and content together. The shadow is
    // passed only when enabled, so a disabled shadowed style lies flat.
    val base = modifier
        .minimumInteractiveComponentSize()
        .defaultMinSize(minHeight = size.height)
        .alpha(if (enabled) 1f else 0.58f)
        .velnoTraSurface(
            color = look.fill,
            shape = shape,
            shadow = if (enabled) look.shadow else null,
            border = look.border,
        )
    // the Dashed style draws a dashed outline on top of the surface
    val bordered = if (look.dashed != null) base.dashedBorder(look.dashed, shape) else base
    // clickable follows the surface and outline but precedes the padding, so the whole pill,
    // padding included, takes taps. When disabled it stays in the chain with enabled = false. A
    // non-null accessibilityLabel adds a contentDescription on this node.
    val clickable = bordered.clickable(
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = Role.Button,
        onClick = onClick,
    ).then(if (accessibilityLabel != null) Modifier.semantics { contentDescription = accessibilityLabel } else Modifier)
    // Vertical padding is a fixed 4.dp. With an arrow, the end padding shrinks to 6.dp so the
    // arrow circle sits near the pill's end rather than one full horizontalPadding in.
    val rowPadding = clickable.padding(
        start = size.horizontalPadding,
        end = if (arrow) 6.dp else size.horizontalPadding,
        top = 4.dp,
        bottom = 4.dp,
    )

    // Only ButtonSize.Large uses the cardTitle type style; every other size uses label.
    val labelStyle =
        if (size == ButtonSize.Large) VelnoTraTheme.typography.cardTitle else VelnoTraTheme.typography.label

    // Arrangement.Center keeps the icons and label grouped in the middle when a caller's modifier
    // makes the pill wider than its content.
    Row(
        modifier = rowPadding,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading icon uses the button icon size with an sm gap before the label. Every icon
        // here passes contentDescription = null, so accessibility services skip the glyphs.
        leadingIcon?.let {
            VelnoTraIcon(
                icon = it,
                contentDescription = null,
                tint = look.content,
                size = VelnoTraTheme.iconSizes.button,
                strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
        }
        Text(
            text = text,
            style = labelStyle,
            color = look.content,
            textAlign = TextAlign.Center,
        )
        trailingIcon?.let {
            // The trailing gap is xs plus xxs, and the trailing icon uses the smaller inline size
            // rather than the button size.
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs))
            VelnoTraIcon(
                icon = it,
                contentDescription = null,
                tint = look.content,
                size = VelnoTraTheme.iconSizes.inline,
                strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
            )
        }
        // The arrow circle is size.height minus 12.dp, so a 48.dp height gives a 36.dp circle.
        // With the default minimum height and 4.dp padding top and bottom, the content area is at
        // least height minus 8.dp, leaving 2.dp around the circle on each side.
        if (arrow) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
            // The circle is filled with the content color at 22% alpha, so its tint follows
            // whichever style is in use.
            Box(
                modifier = Modifier
                    .size(size.height - 12.dp)
                    .velnoTraSurface(
                        color = look.content.copy(alpha = 0.22f),
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.arrowRight,
                    contentDescription = null,
                    tint = look.content,
                    size = VelnoTraTheme.iconSizes.button,
                    strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
                )
            }
        }
    }
}

/** The primary action button: a large [ButtonStyle.Primary] [VelnoTraButton]. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: VelnoTraIconSpec? = null,
    arrow: Boolean = false,
    enabled: Boolean = true,
) = VelnoTraButton(
    text = text,
    onClick = onClick,
    modifier = modifier,
    style = ButtonStyle.Primary,
    size = ButtonSize.Large,
    leadingIcon = leadingIcon,
    arrow = arrow,
    enabled = enabled,
)

/**
 * A low-emphasis inline text link. **Inputs:** label, the click callback, an optional [color]
 * (defaults to the accent link color), [chevron] (adds a trailing chevron for
 * forward actions), [underline] (underlines the label). **Output:** a tap target at least the minimum touch target tall carrying
 * the link label; the chevron is decorative. The caller owns placement.
 */
@Composable
fun TextLinkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = VelnoTraTheme.colors.accentText,
    chevron: Boolean = true,
    underline: Boolean = false,
) {
    // minTouchTarget is only a minimum height; the width follows the label and chevron plus xs
    // padding on each side. clickable precedes padding, so the padding is part of the tap area.
    // Unlike VelnoTraButton, there is no enabled parameter here.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = VelnoTraTheme.spacing.xs),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label and chevron share one color, so passing a custom color recolors both.
        Text(
            text = text,
            style = VelnoTraTheme.typography.label,
            color = color,
            textDecoration = if (underline) TextDecoration.Underline else null,
        )
        if (chevron) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
            VelnoTraIcon(
                icon = VelnoTraIcons.chevron,
                contentDescription = null,
                tint = color,
                size = VelnoTraTheme.iconSizes.inline,
                strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
            )
        }
    }
}

/**
 * A round icon button (back, star, menu…).
 *
 * **Inputs:** the glyph, a11y label, the click callback, optional [style]/[size]/[unread] dot.
 *
 * **Output:** a minimum-interactive-size tap target around a [size] circle;
 * [contentDescription] labels the icon.
 */
@Composable
fun RoundIconButton(
    icon: VelnoTraIconSpec,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: RoundButtonStyle = RoundButtonStyle.Floating,
    size: Dp = VelnoTraTheme.sizes.control,
    unread: Boolean = false,
    enabled: Boolean = true,
) {
    val c = VelnoTraTheme.colors
    // The four values are unpacked by position through Quad's component functions, so each Quad
    // call must keep the order fill, content, border, shadow. Floating is the only style given a
    // shadow.
    val (fill, content, border, shadow) = when (style) {
        RoundButtonStyle.Floating ->
            Quad(c.surface, c.textPrimary, null, VelnoTraTheme.elevation.soft)
        RoundButtonStyle.Soft ->
            Quad(c.surfaceSoft, c.textPrimary, c.hairline, null)
        RoundButtonStyle.Tint ->
            Quad(c.accentTint, c.accent, c.accentSoft, null)
        RoundButtonStyle.Accent ->
            Quad(c.accent, c.onAccent, null, null)
        RoundButtonStyle.Proposal ->
            Quad(c.proposal.accent, c.proposal.onAccent, null, null)
        // Bare has a transparent fill and no border, so only the glyph, in textSecondary, shows.
        RoundButtonStyle.Bare ->
            Quad(Color.Transparent, c.textSecondary, null, null)
        RoundButtonStyle.Secondary ->
            Quad(c.surface, c.accentText, c.accentSoft, null)
    }

    // The outer Box applies minimumInteractiveComponentSize and centers the circle inside it, so a
    // circle smaller than that minimum still occupies the larger layout.
    Box(
        modifier = modifier.minimumInteractiveComponentSize(),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(size)
                .velnoTraSurface(color = fill, shape = CircleShape, border = border, shadow = shadow)
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The glyph is sized from the circle, so a 40.dp circle gets an 18.dp glyph.
            VelnoTraIcon(
                icon = icon,
                contentDescription = contentDescription,
                tint = content,
                // glyph scaled to 0.45× of the control size
                size = size * 0.45f,
                // filled Accent/Proposal circles use the active stroke weight, the rest the regular one
                strokeWidth = when (style) {
                    RoundButtonStyle.Accent, RoundButtonStyle.Proposal ->
                        VelnoTraTheme.iconSizes.strokeActive
                    else -> VelnoTraTheme.iconSizes.stroke
                },
            )
        }
        // unread dot, pushed toward the top-end corner, with a surface-colored ring
        if (unread) {
            // This Box is centered in the outer Box, and its start and bottom padding of half the
            // circle size shift the visible dot right and up by a quarter of size. For a 40.dp
            // circle, the padded box grows 20.dp each way, so the dot's center lands 10.dp right
            // of and 10.dp above the circle's center. It is drawn after the circle, so it sits on
            // top. It is 3.dp larger than the unreadDot token and ringed in the surface color at
            // 1.5.dp.
            Box(
                modifier = Modifier
                    .padding(start = size * 0.5f, bottom = size * 0.5f)
                    .size(VelnoTraTheme.sizes.unreadDot + 3.dp)
                    .velnoTraSurface(
                        color = c.accentMarker,
                        shape = CircleShape,
                        border = c.surface,
                        borderWidth = 1.5.dp,
                    ),
            )
        }
    }
}

/**
 * Fill, content color, border and shadow resolved by [RoundIconButton].
 */
private data class Quad(
    val fill: Color,
    val content: Color,
    val border: Color?,
    val shadow: ShadowSpec?,
)

/**
 * The floating CTA pill.
 *
 * **Inputs:** [text], [icon], the click callback,
 * [style] (`Proposal` → surface with proposal text; anything else → filled accent), [visible]
 * (reveals the label with a tween animation when true).
 *
 * **Output:** a capsule anchored by the caller (it owns placement; this only
 * draws and animates).
 */
@Composable
fun FloatingActionPill(
    text: String,
    icon: VelnoTraIconSpec,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    visible: Boolean = true,
) {
    val c = VelnoTraTheme.colors
    /**
     * Only ButtonStyle.Proposal changes the look. Every other style, Danger or Ghost included,
     * falls through else to the filled accent colors.
     */
    val (fill, content, border) = when (style) {
        ButtonStyle.Proposal -> Triple(c.surface, c.proposal.text, null)
        else -> Triple(c.accent, c.onAccent, null)
    }

    // collapsed (visible=false): icon-only circle; expanded (visible=true): icon plus label with wider padding
    val iconSize = VelnoTraTheme.iconSizes.row
    /**
     * Collapsed padding is (control - iconSize) / 2, so the icon-only pill is exactly control
     * wide; a 48.dp control with a 24.dp icon gives 12.dp per side. Expanded padding is lg + xxs.
     * Reading pad through the delegate recomposes the pill on each frame of the 300 ms tween.
     */
    val control = VelnoTraTheme.sizes.control
    val pad by animateDpAsState(
        targetValue = if (visible) VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs else (control - iconSize) / 2,
        animationSpec = tween(durationMillis = PILL_FOLD_MS, easing = FastOutSlowInEasing),
        label = "pillPadding",
    )

    /**
     * The surface is drawn before clickable and semantics, and the animated padding comes last, so
     * the tap area covers the whole pill as the padding changes. mergeDescendants with
     * contentDescription = text turns the row into one accessibility node labelled by text, and
     * onClickLabel reuses the same text.
     */
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = control)
            .velnoTraSurface(
                color = fill,
                shape = VelnoTraTheme.shapes.pill,
                shadow = VelnoTraTheme.elevation.lift,
                border = border,
            )
            .clickable(onClickLabel = text, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = text }
            .padding(PaddingValues(horizontal = pad, vertical = VelnoTraTheme.spacing.sm)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(
            icon = icon,
            contentDescription = null, // merged into the row's label above
            tint = content,
            size = iconSize,
            strokeWidth = VelnoTraTheme.iconSizes.strokeActive,
        )
        // On enter, the label expands from the start over 300 ms and fades in between 100 ms and
        // 250 ms, so it appears once there is room. On exit, it fades out within 100 ms, well
        // before the 300 ms shrink ends. The expand, shrink and padding tweens share duration and
        // easing, so the width changes stay in step.
        AnimatedVisibility(
            visible = visible,
            enter = expandHorizontally(
                animationSpec = tween(
                    durationMillis = PILL_FOLD_MS,
                    easing = FastOutSlowInEasing,
                ),
                expandFrom = Alignment.Start,
            ) + fadeIn(animationSpec = tween(durationMillis = 150, delayMillis = 100)),
            exit = shrinkHorizontally(
                animationSpec = tween(
                    durationMillis = PILL_FOLD_MS,
                    easing = FastOutSlowInEasing,
                ),
                shrinkTowards = Alignment.Start,
            ) + fadeOut(animationSpec = tween(durationMillis = 100)),
        ) {
            // The sm spacer sits inside the animated content, so the gap collapses with the label
            // and the icon-only form keeps its centered icon.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                // One line, no soft wrap and an ellipsis keep the label from wrapping onto a
                // second line and making the pill taller while its width animates.
                Text(
                    text = text,
                    style = VelnoTraTheme.typography.label,
                    color = content,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Renders one of each button inside PreviewSurface, with no-op click handlers.
 */
@VelnoTraPreviews
@Composable
private fun ButtonsPreview() = PreviewSurface {
    Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
        // The arrow variant also shows the 6.dp end padding and the tinted arrow circle.
        PrimaryButton(text = "Continue", onClick = {}, arrow = true)
        VelnoTraButton(text = "Secondary", onClick = {}, style = ButtonStyle.Secondary)
        // Shows the transparent Dashed style with its dashed outline drawn over the surface.
        VelnoTraButton(text = "Add item", onClick = {}, style = ButtonStyle.Dashed, size = ButtonSize.Large)
        TextLinkButton(text = "See all", onClick = {})
        // unread = true so the offset dot and its surface-colored ring appear in the preview.
        RoundIconButton(icon = VelnoTraIcons.chevron, contentDescription = "Next", onClick = {}, unread = true)
        // visible keeps its default of true, so the preview shows the expanded pill with its
        // label.
        FloatingActionPill(text = "Add", icon = VelnoTraIcons.arrowRight, onClick = {})
    }
}
