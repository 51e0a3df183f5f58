/*
 * Profile-screen building blocks in Jetpack Compose: small text lines (footnote, count line, day
 * divider, field label), tappable rows (quiet action row, option card, account and sign-in rows)
 * and read-only meal slot rows. Every block takes its spacing, colours, typography and shapes from
 * VelnoTraTheme and paints its fills and borders through velnoTraSurface, so the blocks assume
 * they run inside that theme. Rows that show several texts merge them into one semantics node, and
 * the spoken strings come from string resources. The list-based ReadOnlySlotRow either builds its
 * own tappable layout or folds the dishes into a single name and caption and hands them to the
 * string-based overload.
 */
package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.foundation.BesideOrUnder
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.rememberWholeWordsWidth
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import androidx.compose.ui.semantics.contentDescription
import com.velnotra.designsystem.R
import com.velnotra.model.text.textResource
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.ui.input.pointer.pointerInput
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface

/** A quiet trailing disclosure line. */
@Composable
fun Footnote(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The fine style is copied with the caption's line height, so a wrapped footnote keeps the
    // caption's line spacing. The xs + xxs horizontal inset is the same one CountLine and
    // DayDivider use, so these lines stay aligned when stacked.
    Text(
        text = text,
        style = VelnoTraTheme.typography.fine.copy(lineHeight = VelnoTraTheme.typography.caption.lineHeight),
        color = VelnoTraTheme.colors.textTertiary,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
            ),
    )
}

/**
 * A left-aligned section count: [text] in the caption style and the secondary text colour,
 * with optional [trailing] content.
 */
@Composable
fun CountLine(
    text: String,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
) {
    // The caller's modifier comes first, so its own size or padding applies outside the full-width
    // fill and the start inset. Both branches below reuse this modifier, so the line keeps the
    // same inset with or without trailing content.
    val lineModifier = modifier
        .fillMaxWidth()
        .padding(
            start = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
        )
    // The Text and rememberWholeWordsWidth both get this style, so the width used to choose
    // between beside and under is taken with the same style that draws the text.
    val style = VelnoTraTheme.typography.caption
    // With no trailing content there is nothing to place beside the text, so a plain Row is used
    // and no width is measured.
    if (trailing == null) {
        Row(
            modifier = lineModifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text the full row width after the inset, so long counts wrap
            // inside the line instead of overflowing it.
            Text(
                text = text,
                style = style,
                color = VelnoTraTheme.colors.textSecondary,
                modifier = Modifier.weight(1f),
            )
        }
    } else {
        // Measured, bounded switch — see [BesideOrUnder].
        BesideOrUnder(
            textMin = rememberWholeWordsWidth(text, style),
            modifier = lineModifier,
            text = {
                Text(
                    text = text,
                    style = style,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            },
            after = trailing,
        )
    }
}

/**
 * A day divider between dated rows: a metadata [Eyebrow] followed by a quiet hairline
 * that fills the rest of the row. [label] is the accessible content.
 */
@Composable
fun DayDivider(
    label: String,
    modifier: Modifier = Modifier,
) {
    // The colors are read once because both the eyebrow and the hairline use them.
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The eyebrow keeps its own width, and the weighted hairline then takes whatever width is
        // left.
        Eyebrow(
            text = label,
            color = colors.textSecondary,
        )
        // The gap is sm + 1dp, so the hairline never touches the label, even when the label is
        // long.
        Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.sm + 1.dp))
        // The hairline takes the remaining row width.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(1.dp)
                .velnoTraSurface(
                    color = colors.backgroundDeep.copy(alpha = 0.6f),
                    shape = CircleShape,
                ),
        )
    }
}

/**
 * A full-width row that acts as one button, with a disc icon, an action line in the accent colour
 * and an optional description. The click handler and the merged semantics sit on the outer row, so
 * the touch target and the spoken label cover the icon and both texts. defaultMinSize comes before
 * padding, so the 60dp minimum is the total row height with the rowVertical padding included. The
 * text column is weighted, so a long description wraps next to the disc and does not push the row
 * wider.
 */
@Composable
fun QuietActionRow(
    icon: VelnoTraIconSpec,
    action: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                role = Role.Button,
                onClick = onClick,
            )
            // Read the icon and texts as one button
            .semantics(
                mergeDescendants = true,
            ) {}
            .defaultMinSize(minHeight = 60.dp)
            .padding(
                horizontal = spacing.lg,
                vertical = spacing.rowVertical,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The disc's icon is tinted accentText, the same colour as the action text, so the icon
        // and the label read as one control.
        SoftDisc(
            spec = icon,
            contentColor = colors.accentText,
        )
        // The gap is md + xxs, the same gap SignInMethodRow leaves after its disc, so both kinds
        // of row line up their text.
        Spacer(Modifier.width(spacing.md + spacing.xxs))
        // weight(1f) gives the texts all the width left after the disc and the gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.xxs),
        ) {
            Text(
                text = action,
                color = colors.accentText,
                style = VelnoTraTheme.typography.cardTitle,
            )
            // With a null description the column has one child, so spacedBy adds no gap under the
            // action.
            if (description != null) {
                Text(
                    text = description,
                    color = colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }
        }
    }
}

/**
 * A circular badge of iconBadge size with a surfaceSoft fill and a hairline border, with the icon
 * centred in it at the row icon size plus 1dp. The icon has no content description because every
 * caller merges the disc into a semantics node whose text already carries the meaning.
 */
@Composable
private fun SoftDisc(
    spec: VelnoTraIconSpec,
    contentColor: Color,
) {
    val colors = VelnoTraTheme.colors
    Box(
        modifier = Modifier
            .size(VelnoTraTheme.sizes.iconBadge)
            .velnoTraSurface(
                shape = CircleShape,
                color = colors.surfaceSoft,
                borderColor = colors.hairline,
            ),
        contentAlignment = Alignment.Center,
    ) {
        VelnoTraIcon(
            icon = spec,
            contentDescription = null,
            tint = contentColor,
            size = VelnoTraTheme.iconSizes.row + 1.dp,
        )
    }
}

/**
 * One entry of the [PersonStatTiles] row.
 *
 * @property value The large figure shown on top, already formatted (for example `"120 jours"`
 *   or `"Moyen"`).
 * @property label The short caption shown underneath.
 */
data class PersonTileStat(
    val value: String,
    val label: String,
)

/**
 * A row of **equal-width** stat tiles.
 *
 * Each number is paired with a small caption, both centred. Each tile is a [Column]
 * sharing the width through `Modifier.weight`.
 *
 * A11y: each tile is merged into a single [Modifier.semantics] node whose content description
 * carries the spoken label/value pairing rather than the two visually separate lines.
 *
 * @param stats The tiles to lay out.
 */
@Composable
fun PersonStatTiles(
    stats: List<PersonTileStat>,
    modifier: Modifier = Modifier,
) {
    /**
     * The tile colours are read once here because every tile in the forEach below uses them.
     */
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
    ) {
        // Each stat becomes a weight(1f) column, so the tiles split the width left after the gaps
        // equally: three stats leave two gaps of sm + xxs and give each tile a third of the rest.
        // An empty list draws an empty full-width row. The spoken text is built from the
        // R.string.profile_tile_spoken resource with the label and then the value as arguments, so
        // the resource decides how the pair is read.
        stats.forEach { stat ->
            val spoken = textResource(R.string.profile_tile_spoken, stat.label, stat.value)
            // The surface comes before semantics and padding, so the fill and border cover the
            // padded area. The merged node carries the spoken pairing as its content description.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .velnoTraSurface(
                        color = colors.surfaceSoft,
                        shape = VelnoTraTheme.shapes.row,
                        border = colors.hairline,
                    )
                    .semantics(mergeDescendants = true) { contentDescription = spoken }
                    .padding(horizontal = VelnoTraTheme.spacing.xs, vertical = VelnoTraTheme.spacing.md),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                // The value is drawn above the label, 3dp apart, and both are centred within the
                // tile's share of the width.
                Text(
                    text = stat.value,
                    style = VelnoTraTheme.typography.statNumber,
                    color = colors.textPrimary,
                )
                Text(
                    text = stat.label,
                    style = VelnoTraTheme.typography.fine,
                    color = colors.textSecondary,
                )
            }
        }
    }
}

/**
 * Caption label of a form field, optionally followed by an inline hint on the same line.
 *
 * The hint uses the smaller `fine` style in the tertiary text colour.
 *
 * @param label The caption itself (for example `"Rythme alimentaire :"`).
 * @param hint Optional inline hint (for example `"défaut = Modéré"`); omitted when null.
 */
@Composable
fun FieldLabel(
    label: String,
    modifier: Modifier = Modifier,
    hint: String? = null,
) {
    val colors = VelnoTraTheme.colors
    // Bottom alignment lines the label up with the smaller fine-style hint along their lower edges
    // rather than their tops.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(text = label, style = VelnoTraTheme.typography.captionStrong, color = colors.textSecondary)
        // A null hint drops the spacer too, so the label has no trailing gap.
        if (hint != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            Text(text = hint, style = VelnoTraTheme.typography.fine, color = colors.textTertiary)
        }
    }
}

/**
 * 제목과 보조 설명을 가진 선택 카드. `checkbox`가 true면 카드 전체가 체크박스로 토글되고,
 * 아니면 라디오 버튼처럼 선택된다. 선택 시 카드가 `accentTint` + `accentMarker` 외곽선으로 강조된다.
 */
@Composable
fun OptionCard(
    title: String,
    note: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    checkbox: Boolean = false,
) {
    // The selected state changes three things at once: the fill (accentTint or surfaceSoft), the
    // border colour (accentMarker or hairline) and the border width (1.5dp or 1dp).
    val colors = VelnoTraTheme.colors
    val block = VelnoTraTheme.shapes.block
    val surfaceModifier =
        modifier
            .fillMaxWidth()
            .velnoTraSurface(
                color = if (selected) colors.accentTint else colors.surfaceSoft,
                shape = block,
                border = if (selected) colors.accentMarker else colors.hairline,
                borderWidth = if (selected) 1.5.dp else 1.dp,
            )
    // In checkbox mode the card uses toggleable with Role.Checkbox, and onValueChange ignores the
    // new value and only calls onClick, so the caller must flip selected itself. In the other mode
    // the card uses selectable with Role.RadioButton. Either way, accessibility services are told
    // the current selected state.
    val clickModifier =
        if (checkbox) {
            surfaceModifier.toggleable(
                value = selected,
                role = Role.Checkbox,
                onValueChange = { onClick() },
            )
        } else {
            surfaceModifier.selectable(
                selected = selected,
                role = Role.RadioButton,
                onClick = onClick,
            )
        }
    // Padding is applied after the click modifier, so the tappable area and its indication cover
    // the card's padding as well.
    Row(
        modifier = clickModifier.padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.rowVertical),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // 선택 표시: 선택 시 채운 원 + 체크 아이콘, 미선택 시 외곽선만 있는 원.
        Box(
            modifier =
                Modifier
                    .padding(top = 1.dp)
                    .size(22.dp)
                    .velnoTraSurface(
                        color = if (selected) colors.accent else Color.Transparent,
                        shape = CircleShape,
                        border = if (selected) null else colors.backgroundDeep,
                        borderWidth = 1.8.dp,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // The check mark is drawn only when selected, in onAccent on the accent fill. When
            // unselected the circle has a transparent fill and a 1.8dp backgroundDeep ring. The
            // 1dp top padding on the 22dp circle nudges it down toward the title's first line,
            // because the row aligns its children at the top.
            if (selected) {
                VelnoTraIcon(
                    icon = VelnoTraIcons.check,
                    contentDescription = null,
                    tint = colors.onAccent,
                    size = 13.dp,
                    strokeWidth = 3f,
                )
            }
        }
        // The gap is md + 1dp, which separates the indicator from the title column.
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 1.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(title, style = VelnoTraTheme.typography.cardTitle, color = colors.textPrimary)
            // The note's line height is 0.86 times the body line height. If body used 22sp, for
            // instance, the note's lines would sit about 18.9sp apart while keeping caption-sized
            // text.
            Text(
                note,
                style = VelnoTraTheme.typography.caption.copy(lineHeight = VelnoTraTheme.typography.body.lineHeight * 0.86f),
                color = colors.textSecondary,
            )
        }
    }
}

/**
 * A label and value pair, optionally followed by a compact tint button. When actionLabel is
 * present, the top and bottom padding drop from md to xs and the button sits beside the text
 * column. onAction defaults to a no-op and is used only when the button is drawn.
 */
@Composable
fun AccountValueRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: () -> Unit = {},
) {
    val c = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = VelnoTraTheme.spacing.lg,
                end = VelnoTraTheme.spacing.md,
                top = if (actionLabel == null) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.xs,
                bottom = if (actionLabel == null) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.xs,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only this text column is merged, so the button stays a separate accessibility focus with
        // its own label.
        Column(
            modifier = Modifier
                .weight(1f)
                .semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(label, style = VelnoTraTheme.typography.captionStrong, color = c.textSecondary)
            Text(
                text = value,
                style = VelnoTraTheme.typography.body.copy(fontSize = VelnoTraTheme.typography.dishName.fontSize),
                color = c.textPrimary,
            )
        }
        if (actionLabel != null) {
            // The spoken label fills R.string.control_row_action_spoken with the action label and
            // the lowercased row label. In the preview, "Edit" and "Meals" are passed as "Edit"
            // and "meals".
            VelnoTraButton(
                text = actionLabel,
                onClick = onAction,
                style = ButtonStyle.Tint,
                size = ButtonSize.Compact,
                accessibilityLabel = uiText(
                    R.string.control_row_action_spoken,
                    actionLabel,
                    label.lowercase(),
                ).resolve(),
            )
        }
    }
}

/**
 * Sign-in method row: an icon, a label, a value and either a verified mark
 * (inside the merged block) or an action button.
 */
@Composable
fun SignInMethodRow(
    spec: VelnoTraIconSpec,
    label: String,
    value: String,
    state: MethodState,
    modifier: Modifier = Modifier,
) {
    // The colors are read once here for the disc, both texts, the verified mark and the button
    // below.
    val c = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 60.dp)
            .padding(
                start = VelnoTraTheme.spacing.lg,
                end = VelnoTraTheme.spacing.md,
                top = VelnoTraTheme.spacing.xs,
                bottom = VelnoTraTheme.spacing.xs,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The inner row takes all the width left beside the action button and merges the disc, the
        // texts and any verified mark, so they are read as one item and the button stays
        // separately focusable.
        Row(
            modifier = Modifier.weight(1f).semantics(mergeDescendants = true) {},
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SoftDisc(spec = spec, contentColor = c.textPrimary)
            Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
            ) {
                Text(label, style = VelnoTraTheme.typography.cardTitle, color = c.textPrimary)
                Text(value, style = VelnoTraTheme.typography.caption, color = c.textSecondary)
            }
            // Verified state adds the check icon and a "verified" tag inside the merged block. The
            // tag's content description is a separate spoken string, and a trailing xs spacer
            // keeps the tag clear of the row's end padding.
            if (state is MethodState.Verified) {
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                // The spoken string is resolved here in composition because the semantics block
                // below is not a composable lambda, so stringResource cannot be called inside it.
                val spoken = stringResource(R.string.profile_verified_spoken)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    VelnoTraIcon(
                        icon = VelnoTraIcons.Check,
                        contentDescription = null,
                        tint = c.textSecondary,
                        size = VelnoTraTheme.iconSizes.inline,
                        strokeWidth = 2.6f,
                    )
                    Spacer(Modifier.width(VelnoTraTheme.spacing.xs + 1.dp))
                    Text(
                        stringResource(R.string.profile_verified),
                        style = VelnoTraTheme.typography.tag,
                        color = c.textSecondary,
                        modifier = Modifier.semantics { contentDescription = spoken },
                    )
                }
                Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
            }
        }
        // Action state draws a compact button outside the merged block. Its label and click
        // handler come from the state, and its spoken label is built like the one in
        // AccountValueRow. Any other state draws nothing on the trailing side.
        if (state is MethodState.Action) {
            VelnoTraButton(
                text = state.label,
                style = ButtonStyle.Tint,
                size = ButtonSize.Compact,
                accessibilityLabel = uiText(
                    R.string.control_row_action_spoken,
                    state.label,
                    label.lowercase(),
                ).resolve(),
                onClick = state.onClick,
            )
        }
    }
}

// Draws a labelled slot row with an optional dish name and caption, or a fallback message when no dish is set.
@Composable
fun ReadOnlySlotRow(
    slot: String,
    dish: String?,
    modifier: Modifier = Modifier,
    caption: String? = null,
) {
    // The whole row is one merged semantics node and has no click handling, so the slot, the dish
    // and the caption are read together as static text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(
                horizontal = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs,
                vertical = VelnoTraTheme.spacing.md,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The slot label has a fixed 74dp width, so the dish column starts at the same x in every
        // stacked slot row. The 5dp top padding brings the small eyebrow down toward the first
        // line of the larger dish text.
        Eyebrow(
            text = slot,
            modifier = Modifier
                .width(74.dp)
                .padding(top = 5.dp),
            color = VelnoTraTheme.colors.textTertiary,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.rowVertical))

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
        ) {
            // The caption is shown only together with a dish. When dish is null, the fallback
            // resource text is shown and any caption passed in is ignored.
            if (dish != null) {
                Text(
                    text = dish,
                    color = VelnoTraTheme.colors.textPrimary,
                    style = VelnoTraTheme.typography.dishName,
                )
                if (caption != null) {
                    Text(
                        text = caption,
                        color = VelnoTraTheme.colors.textSecondary,
                        style = VelnoTraTheme.typography.caption,
                    )
                }
            } else {
                Text(
                    text = stringResource(R.string.profile_nothing_planned),
                    color = VelnoTraTheme.colors.textTertiary,
                    style = VelnoTraTheme.typography.body,
                )
            }
        }
    }
}

/**
 * Один слот рациона только для чтения: подпись слота и блюда из [dishes].
 *
 * Если хотя бы одно блюдо можно открыть, первое блюдо идёт отдельной строкой, а остальные —
 * в обтекаемом переносе через « · »; иначе слот показывается текстовой сводкой
 * (первое блюдо + остальные через « · »).
 */
@Composable
fun ReadOnlySlotRow(
    slot: String,
    dishes: List<ReadOnlyDish>,
    modifier: Modifier = Modifier,
) {
    // If even one dish has an onOpen handler, the interactive layout below is used. Otherwise the
    // list is folded into the string overload. An empty list fails any(), so it reaches the
    // fallback with a null dish and shows the nothing-planned text.
    if (dishes.any { it.onOpen != null }) {
        // Tappable dishes: the first name gets its own row with a chevron; the remaining names
        // wrap inside a FlowRow under it. Each openable name is its own clickable (Role.Button).
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs, vertical = VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            // Slot label: Eyebrow at a fixed width.
            Eyebrow(
                text = slot,
                modifier = Modifier.width(74.dp).padding(top = 5.dp),
                color = VelnoTraTheme.colors.textTertiary,
            )
            // The spacer and the fixed-width label match the string overload, so interactive and
            // read-only slots stack in aligned columns.
            Spacer(Modifier.width(VelnoTraTheme.spacing.rowVertical))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs)) {
                // first() cannot throw here, because any() returned true only if the list has at
                // least one element.
                val head = dishes.first()
                val headOnOpen = head.onOpen
                // Only the head row is clickable, with an onClickLabel naming the dish for
                // accessibility. A head without a handler is plain dishName text with no chevron,
                // even though later dishes may be openable.
                if (headOnOpen != null) {
                    // Tappable head dish: dishName plus a small chevron.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                role = Role.Button,
                                onClickLabel = textResource(R.string.profile_open_recipe, head.name),
                                onClick = headOnOpen,
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = head.name,
                            style = VelnoTraTheme.typography.dishName,
                            color = VelnoTraTheme.colors.textPrimary,
                            modifier = Modifier.weight(1f),
                        )
                        Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
                        VelnoTraIcon(
                            icon = VelnoTraIcons.chevron,
                            contentDescription = null,
                            tint = VelnoTraTheme.colors.accentText,
                            size = 16.dp,
                        )
                    }
                } else {
                    Text(
                        text = head.name,
                        style = VelnoTraTheme.typography.dishName,
                        color = VelnoTraTheme.colors.textPrimary,
                    )
                }
                // The tail is every dish after the head. With a single dish it is empty and no
                // FlowRow is drawn.
                val tail = dishes.drop(1)
                if (tail.isNotEmpty()) {
                    // Taps between the names are swallowed here.
                    FlowRow(modifier = Modifier.pointerInput(Unit) { detectTapGestures { } }) { tail.forEachIndexed { index, dish ->
                        val dishOnOpen = dish.onOpen
                        // Openable tail names use captionStrong in accentText and carry their own
                        // click handler and open-recipe label. The others use plain caption in
                        // textSecondary, so tappable names stand out.
                        if (dishOnOpen != null) {
                            Text(
                                text = dish.name,
                                style = VelnoTraTheme.typography.captionStrong,
                                color = VelnoTraTheme.colors.accentText,
                                modifier = Modifier.clickable(
                                    role = Role.Button,
                                    onClickLabel = textResource(R.string.profile_open_recipe, dish.name),
                                    onClick = dishOnOpen,
                                ),
                            )
                        } else {
                            Text(
                                text = dish.name,
                                style = VelnoTraTheme.typography.caption,
                                color = VelnoTraTheme.colors.textSecondary,
                            )
                        }
                        // A separator follows every name except the last. A tail of three names
                        // gets separators after index 0 and index 1, so it reads "B · C · D".
                        if (index < tail.lastIndex) {
                            Text(
                                text = " · ",
                                style = VelnoTraTheme.typography.caption,
                                color = VelnoTraTheme.colors.textSecondary,
                            )
                        }
                    } }
                }
            }
        }
    } else {
        // The non-interactive fold passes the first name as the dish and joins the rest with " · "
        // as the caption. Dishes A, B and C give dish "A" and caption "B · C". A single dish gives
        // an empty drop(1), which takeIf turns into a null caption.
        ReadOnlySlotRow(slot, dishes.firstOrNull()?.name, modifier, dishes.drop(1).takeIf { it.isNotEmpty() }?.joinToString(" · ") { it.name })
    }
}

// Preview of the profile blocks inside the shared preview surface.
@VelnoTraPreviews
@Composable
private fun ProfileBlocksPreview() {
    // The preview renders a hero card with no stats and an account row with its action button. The
    // action handler is a no-op, so only the layout is exercised.
    PreviewSurface {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            PersonHeroCard(
                name = "김하늘",
                isAdmin = false,
                subtitle = "haneul@mail.example",
                stats = emptyList(),
            )
            // The action handler is empty because the preview only renders the row.
            AccountValueRow(
                label = "Meals",
                value = "bf12",
                actionLabel = "Edit",
                onAction = {}
            )
        }
    }
}
