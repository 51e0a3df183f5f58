/*
 * Compose building blocks for a story flow: a preview card showing a dish with a camera button,
 * selectable dish tiles and audience radio rows, a docked footer, a caption field, stat tiles,
 * roster rows, a finished badge and a night-filled room container. None of them keeps its own
 * state. Selection, caption text and enabled flags come in as parameters, and user actions go out
 * through callbacks, so the caller owns every value and must feed changes back in. Colours, type
 * and spacing are read from VelnoTraTheme on each composition, and most surfaces are painted
 * through velnoTraSurface. Several parts merge or replace their children's semantics so that a
 * screen reader announces each row or tile as one unit.
 */
package com.velnotra.designsystem.component.story

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.textResource

/**
 * The compose-stage preview card: the dish over a [ground]-coloured card,
 * with a preview chip top-start and a camera button top-end. [dimmed] draws
 * the dish text in the subtle on-ground colour.
 */
@Composable
fun StoryPreviewCard(
    ground: Color,
    painter: Painter?,
    dishName: String,
    caption: String,
    onCamera: () -> Unit,
    modifier: Modifier = Modifier,
    dimmed: Boolean = false,
) {
    // Only the caption colour reads these story tokens. The ground colour comes from the caller.
    val tokens = VelnoTraTheme.colors.story
    // Box draws its children in declaration order. The chip and camera button come after the dish,
    // so they paint on top of it when they overlap. The 330dp minimum keeps the card tall even
    // when the dish content is small.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 330.dp)
            .velnoTraSurface(ground, VelnoTraTheme.shapes.card),
        contentAlignment = Alignment.Center,
    ) {
        // The 56dp vertical padding keeps the dish clear of the top corners. The chip alone
        // reaches 40dp down, being 14dp of inset plus 26dp of height.
        StoryDish(
            painter = painter,
            dishName = dishName,
            caption = caption,
            modifier = Modifier.padding(vertical = 56.dp),
            maxSize = 220.dp,
            captionColor = if (dimmed) tokens.onGroundSubtle else tokens.onGround,
        )
        // align is applied before padding, so the 14dp inset sits inside the card's top-start
        // corner rather than shifting the alignment box.
        PreviewChip(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(14.dp),
        )
        // The camera control has no visible label. Its description comes from a string resource so
        // a screen reader can announce it.
        StoryIconButton(
            icon = VelnoTraIcons.camera,
            contentDescription = stringResource(R.string.story_compose_camera),
            onClick = onCamera,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
        )
    }
}

/** The preview label chip shown over the card's top-start corner. */
@Composable
private fun PreviewChip(modifier: Modifier) {
    // The chip always draws its text in onGround over glassStrong, whatever ground colour the card
    // uses.
    val tokens = VelnoTraTheme.colors.story
    // The surface comes before padding in the chain. The pill background therefore covers the 10dp
    // horizontal padding, and the text stays centred inside it at a fixed 26dp height.
    Box(
        modifier = modifier
            .height(26.dp)
            .velnoTraSurface(tokens.glassStrong, VelnoTraTheme.shapes.pill)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Uses the fine text size, but overrides its weight with captionStrong's weight.
        Text(
            text = stringResource(R.string.story_compose_preview),
            style = VelnoTraTheme.typography.fine.copy(
                fontWeight = VelnoTraTheme.typography.captionStrong.fontWeight,
            ),
            color = tokens.onGround,
        )
    }
}

/**
 * A selectable dish tile: accent border when selected; the name's line
 * height is 1.33× the caption size.
 */
@Composable
fun StoryDishTile(
    mealLabel: String,
    name: String,
    painter: Painter?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // One 20dp corner shape serves both the fill and the border.
    val tile = RoundedCornerShape(20.dp)
    // Selected and unselected tiles use the same 2dp border width; only its colour changes, to
    // transparent when unselected. selectable sits before padding, so the padded area also takes
    // taps. Merging descendants makes the plate, label and name read as one radio item.
    Column(
        modifier = modifier
            .velnoTraSurface(
                color = colors.surface,
                shape = tile,
                borderColor = if (selected) colors.accent else Color.Transparent,
                borderWidth = 2.dp,
            )
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .semantics(mergeDescendants = true) {}
            .padding(horizontal = 6.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DishPlate(painter = painter, dishName = name, size = 56.dp)
        Eyebrow(mealLabel)
        // The line height is derived from the caption font size. For example, a 12sp captionStrong
        // gives 12 × 1.33 = 15.96sp per line.
        Text(
            text = name,
            style = VelnoTraTheme.typography.captionStrong.copy(
                lineHeight = VelnoTraTheme.typography.captionStrong.fontSize * 1.33f,
            ),
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * One audience-preset radio row. [enabled] false disables selection and
 * dims the row to 58% opacity.
 */
@Composable
fun StoryAudienceRow(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    // The modifier order decides what gets dimmed. background comes before alpha, so the
    // accentTint fill of a selected row stays at full strength. Only the content drawn after alpha
    // fades to 58%. With enabled false, selectable ignores taps and reports the item as disabled.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(if (selected) colors.accentTint else Color.Transparent)
            .selectable(
                selected = selected,
                enabled = enabled,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .alpha(if (enabled) 1f else 0.58f)
            .padding(
                start = 18.dp,
                end = spacing.lg,
                top = spacing.rowVertical,
                bottom = spacing.rowVertical,
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // weight(1f) gives the text column all the width left over, which pushes the knob to the
        // row's end edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.xxs),
        ) {
            Text(
                text = title,
                style = VelnoTraTheme.typography.cardTitle,
                color = colors.textPrimary,
            )
            Text(
                text = subtitle,
                style = VelnoTraTheme.typography.caption,
                color = colors.textSecondary,
            )
        }
        // Radio knob — 22dp ring; the 10dp accent dot when selected.
        Box(
            modifier = Modifier
                .padding(top = 2.dp)
                .size(22.dp)
                .velnoTraSurface(
                    color = Color.Transparent,
                    shape = CircleShape,
                    borderColor = if (selected) colors.accent else colors.story.ringSeen,
                    borderWidth = 2.dp,
                )
                .clearAndSetSemantics {},
            contentAlignment = Alignment.Center,
        ) {
            // An unselected knob shows only the ringSeen ring. The clearAndSetSemantics above
            // hides the knob from screen readers, because the row's selectable already reports
            // whether it is selected.
            if (selected) {
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .velnoTraSurface(colors.accent, CircleShape),
                )
            }
        }
    }
}

/**
 * The compose bottom: a docked footer. A tone-deep divider above a
 * background-filled column; the background is also drawn below the footer
 * across the navigation-bar inset.
 */
@Composable
fun StoryFooter(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = VelnoTraTheme.colors
    // This holds a Dp value, not pixels. It is converted with toPx inside the draw scope, where
    // density is available.
    val insetPx = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .drawBehind {
                // drawRect starts at size.height, the footer's bottom edge, so it paints outside
                // the footer's own bounds down across the navigation-bar area. The height adds one
                // extra pixel. For example, a 24dp inset at density 2 gives a 49px strip.
                drawRect(
                    color = colors.background,
                    topLeft = Offset(0f, size.height),
                    size = Size(size.width, insetPx.toPx() + 1f),
                )
            }
            .background(colors.background),
    ) {
        // The divider is the first child, so it sits along the footer's top edge, above the padded
        // content.
        VelnoTraDivider(color = colors.backgroundDeep)
        // Caller content is placed in this inner column. It inherits the gutter side padding, a
        // fixed 22dp bottom padding and sm spacing between items.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = VelnoTraTheme.spacing.gutter,
                    end = VelnoTraTheme.spacing.gutter,
                    top = VelnoTraTheme.spacing.md,
                    bottom = 22.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            content = content,
        )
    }
}

/**
 * The caption field: a label eyebrow over a borderless text field at
 * dishName size, showing the placeholder while empty.
 */
@Composable
fun StoryCaptionField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.story_caption_label),
    placeholder: String = stringResource(R.string.story_caption_placeholder),
) {
    // The label and placeholder defaults are resolved through stringResource when the caller omits
    // them, so they follow the current locale.
    val colors = VelnoTraTheme.colors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Eyebrow(label)
        // The label eyebrow is a separate Text. Setting the label as this field's
        // contentDescription lets the field announce it itself when focused.
        VelnoTraBasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .semantics { contentDescription = label },
            textStyle = VelnoTraTheme.typography.body.copy(
                color = colors.textPrimary,
                fontSize = VelnoTraTheme.typography.dishName.fontSize,
            ),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            minLines = 2,
            cursorBrush = SolidColor(colors.accent),
            decorationBox = { inner ->
                Box {
                    // The placeholder appears only while value is empty, and uses the same font
                    // size as the input text. inner() is drawn after it in the same Box, so the
                    // cursor renders over the placeholder.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            style = VelnoTraTheme.typography.body.copy(
                                fontSize = VelnoTraTheme.typography.dishName.fontSize,
                            ),
                            color = colors.textTertiary,
                        )
                    }
                    inner()
                }
            },
        )
    }
}

/**
 * One recap stat tile: big number over a fine label, read out as a single
 * spoken sentence.
 */
@Composable
fun StoryStatTile(value: Int, label: String, modifier: Modifier = Modifier) {
    val colors = VelnoTraTheme.colors
    // Formats the spoken string resource with the number and the label as its arguments.
    val spoken = textResource(R.string.story_stat_spoken, value, label)
    // clearAndSetSemantics drops the two Texts below from the accessibility tree. The tile is then
    // announced only by the single spoken sentence.
    Column(
        modifier = modifier
            .velnoTraSurface(colors.surfaceSoft, RoundedCornerShape(18.dp))
            .padding(vertical = 10.dp)
            .clearAndSetSemantics { contentDescription = spoken },
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The number is enlarged by 6% over statValue. A 30sp style, for example, renders at
        // 31.8sp.
        Text(
            text = value.toString(),
            style = VelnoTraTheme.typography.statValue.copy(
                fontSize = VelnoTraTheme.typography.statValue.fontSize * 1.06f,
            ),
            color = colors.textPrimary,
        )
        Text(
            text = label,
            style = VelnoTraTheme.typography.fine,
            color = colors.textSecondary,
        )
    }
}

/**
 * One roster row: avatar · name + status line · the reaction when present.
 * When [reactionLabel] is given, the reaction is read out as a spoken
 * sentence built from it.
 */
@Composable
fun StoryPersonRow(
    name: String,
    detail: String,
    avatarColor: Color,
    modifier: Modifier = Modifier,
    reaction: String? = null,
    reactionLabel: String? = null,
) {
    // reactedDescription stays null when no reactionLabel is given.
    val reactedDescription = reactionLabel?.let { textResource(R.string.story_reacted_spoken, it) }
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    // mergeDescendants joins the name, the detail and the reaction's description into one
    // accessibility node for the row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .padding(vertical = spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.md),
    ) {
        StoryAvatar(initial = name, color = avatarColor, size = 40.dp)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            Text(
                text = name,
                style = VelnoTraTheme.typography.cardTitle,
                color = colors.textPrimary,
            )
            Text(
                text = detail,
                style = VelnoTraTheme.typography.caption,
                color = colors.textSecondary,
            )
        }
        // With no reaction, the row shows only the avatar and the text column. If reaction is
        // given but reactionLabel is null, the clearAndSetSemantics below sets nothing, so the
        // reaction is shown but not read out.
        if (reaction != null) {
            // The reaction is drawn at 91% of the reaction style's size. A 22sp style becomes
            // about 20sp.
            Text(
                text = reaction,
                style = VelnoTraTheme.typography.reaction.copy(
                    fontSize = VelnoTraTheme.typography.reaction.fontSize * 0.91f,
                ),
                // The row merges its children, so the reaction is read as the
                // spoken sentence instead of the raw text.
                modifier = Modifier.clearAndSetSemantics {
                    reactedDescription?.let { contentDescription = it }
                },
            )
        }
    }
}

/**
 * The live recap finished badge: the done-coloured disc with a check.
 */
@Composable
fun StoryLiveBadge(modifier: Modifier = Modifier) {
    val tokens = VelnoTraTheme.colors.story
    // The whole badge is cleared from semantics, and the check icon also passes a null
    // description. Screen readers therefore skip the badge entirely.
    Box(
        modifier = modifier
            .size(28.dp)
            .velnoTraSurface(tokens.done, CircleShape)
            .clearAndSetSemantics {},
        contentAlignment = Alignment.Center,
    ) {
        // The check is drawn at 15dp with a 2.4 stroke, centred on the 28dp disc in the onGround
        // colour.
        VelnoTraIcon(
            icon = VelnoTraIcons.check,
            contentDescription = null,
            tint = tokens.onGround,
            size = 15.dp,
            strokeWidth = 2.4f,
        )
    }
}

/**
 * The story "room": a `story.night` fill with top-start aligned content.
 */
@Composable
fun StoryRoom(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // StoryRoom sets no size of its own. The caller's modifier decides how far the night fill
    // extends, and children stack from the top-start corner.
    Box(
        modifier = modifier
            .background(VelnoTraTheme.colors.story.night),
        contentAlignment = Alignment.TopStart,
        content = content,
    )
}

/**
 * Renders the parts with sample values. The caption field is empty so its placeholder shows. One
 * audience row is selected and one is disabled. The person row has a reaction but no
 * reactionLabel, so that reaction stays silent.
 */
@VelnoTraPreviews
@Composable
private fun StoryComposePreview() {
    PreviewSurface {
        Column(Modifier.padding(VelnoTraTheme.spacing.md)) {
            StoryCaptionField(
                value = "",
                onValueChange = {},
                placeholder = "한 줄 남기기",
                label = "한 줄",
            )
            HorizontalDivider(color = VelnoTraTheme.colors.backgroundDeep)
            StoryAudienceRow(
                title = "반 친구 어디까지",
                subtitle = "모든 친구가 스토리를 봐요",
                selected = true,
                onClick = {},
            )
            StoryAudienceRow(
                title = "즐겨찾기 3개 이상 필요",
                subtitle = "한 끼도 어렵다면 그때는 조용히",
                selected = false,
                onClick = {},
                enabled = false,
            )
            StoryStatTile(value = 24, label = "명 확인")
            StoryPersonRow(
                name = "민지",
                detail = "1교시 사탕 쫄쫄이",
                avatarColor = VelnoTraTheme.colors.accent,
                reaction = "😋",
            )
            StoryLiveBadge()
        }
    }
}
