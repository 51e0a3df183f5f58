/*
 * Composables for a dish-suggestion screen, built from design-system pieces: a selectable dish
 * row, a note text field, a status pill, a header, a likes row and a comments list. Data comes in
 * as parameters and user actions go out through callbacks (onSelect, onValueChange, onToggle), so
 * the caller owns selection, text and like state. The only local state is the note field's focus
 * flag, which changes its border color. SuggestionHeader reuses SuggestionStatusPill, and
 * SuggestionComments renders SuggestionComment items. All spacing, colors, shapes and type come
 * from VelnoTraTheme.
 */
package com.velnotra.designsystem.component.suggest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.chip.ReactionChip
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.component.feedback.CommentRow
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.form.clearFocusWhenKeyboardHides
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.text.textResource

/**
 * Selectable dish row: leading [DishPlate], stacked
 * [cardTitle][VelnoTraTheme.typography.cardTitle] /
 * [caption][VelnoTraTheme.typography.caption] labels, and a trailing
 * [RoundCheck]. When [selected], the whole row takes an accentTint background.
 */
@Composable
fun SuggestDishOption(
    name: String,
    meta: String,
    painter: Painter?,
    selected: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme colors are read once here and used for both the background tint and the two text
    // colors.
    val colors = VelnoTraTheme.colors

    // Modifier order matters here. The background and selectable come before padding, so the tint
    // and the touch target cover the whole row, gutters included. defaultMinSize sits outside the
    // padding, so the 68dp minimum height includes the vertical padding. Role.RadioButton marks
    // the row as one choice among several, and the merged semantics read name, meta and check
    // state as a single option.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .background(if (selected) colors.accentTint else Color.Transparent)
                .selectable(
                    selected = selected,
                    onClick = onSelect,
                    role = Role.RadioButton,
                )
                .semantics(mergeDescendants = true) { /* reads as a single option */ }
                .defaultMinSize(minHeight = 68.dp)
                .padding(
                    horizontal = VelnoTraTheme.spacing.gutter,
                    vertical = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs,
                ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The plate is drawn 2dp larger than the theme's standard row plate size.
        DishPlate(painter, name, size = VelnoTraTheme.sizes.plateRow + 2.dp)
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
        // weight(1f) gives the text column all leftover width, so a long name shrinks the column
        // instead of pushing the check off the trailing edge.
        Column(Modifier.weight(1f)) {
            Text(
                text = name,
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.cardTitle.ownDirection(),
            )
            Text(
                text = meta,
                modifier = Modifier.padding(top = 1.dp),
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The check gets only the checked state; taps anywhere on the row, including the check, go
        // through the row's selectable and its onSelect.
        RoundCheck(checked = selected)
    }
}

/**
 * Note field for a suggestion: a multiline text field with a placeholder,
 * announced to screen readers by [label], and an optional
 * [caption][VelnoTraTheme.typography.caption] [helper] line below.
 */
@Composable
fun SuggestNoteField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = stringResource(R.string.suggest_note_label),
    placeholder: String = stringResource(R.string.suggest_note_placeholder),
    helper: String? = stringResource(R.string.suggest_note_helper),
) {
    val colors = VelnoTraTheme.colors
    // Focus is remembered across recompositions and updated by onFocusChanged below; it only
    // affects the border color, never the text.
    var focused by remember { mutableStateOf(false) }

    Column(modifier.fillMaxWidth()) {
        val fillStyle = VelnoTraTheme.typography.body.copy(color = colors.textPrimary)
        val noteKeyboard = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
        val accentCursor = SolidColor(colors.accent)
        // Only the field carries the label, as its contentDescription, because nothing visible
        // names it and the placeholder vanishes once the user types.
        VelnoTraBasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clearFocusWhenKeyboardHides()
                    .onFocusChanged { focused = it.isFocused }
                    .semantics { contentDescription = label },
            textStyle = fillStyle,
            keyboardOptions = noteKeyboard,
            minLines = 2,
            cursorBrush = accentCursor,
            decorationBox = { inner ->
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .velnoTraSurface(
                                color = colors.surfaceSoft,
                                shape = VelnoTraTheme.shapes.row,
                                // The border turns accent while the field is focused or filled.
                                borderColor =
                                    if (focused || value.isNotEmpty()) {
                                        // The accent border applies while focused or non-empty.
                                        // For example, typing "a" and then leaving the field keeps
                                        // the accent, because the value is still non-empty.
                                        colors.accentMarker
                                    } else {
                                        // The hairline border shows only when the field is both
                                        // unfocused and empty.
                                        colors.hairline
                                    },
                            )
                            .padding(
                                horizontal = VelnoTraTheme.spacing.lg,
                                vertical = VelnoTraTheme.spacing.md,
                            ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The placeholder is composed only while value is empty and sits in the same
                    // TopStart Box as the editable text, so the two overlap instead of stacking
                    // vertically.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = colors.textSecondary,
                            style = VelnoTraTheme.typography.body,
                        )
                    }
                    // The editable text comes after the placeholder, so it draws above it in the
                    // Box.
                    inner()
                }
            },
        )
        // The helper defaults to a string resource; passing null removes the line and its top
        // padding entirely.
        if (helper != null) {
            Text(
                text = helper,
                modifier =
                    Modifier.padding(
                        top = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
                    ),
                color = colors.textTertiary,
                style = VelnoTraTheme.typography.caption,
            )
        }
    }
}

/**
 * Suggestion status pill: an [icon] (a [bulb][VelnoTraIcons.Bulb] by default)
 * and [captionStrong][VelnoTraTheme.typography.captionStrong] text at the
 * [fine][VelnoTraTheme.typography.fine] size, on an accentTint surface with an
 * accentSoft border.
 */
@Composable
fun SuggestionStatusPill(
    text: String,
    modifier: Modifier = Modifier,
    icon: VelnoTraIconSpec = VelnoTraIcons.Bulb,
) {
    val colors = VelnoTraTheme.colors

    // The surface is applied before the padding, so the fill and accentSoft border wrap the padded
    // icon and text.
    Row(
        modifier =
            modifier
                .velnoTraSurface(
                    color = colors.accentTint,
                    shape = VelnoTraTheme.shapes.pill,
                    borderColor = colors.accentSoft,
                )
                .semantics(mergeDescendants = true) { /* a single label */ }
                .padding(
                    horizontal = VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs,
                    vertical = 3.dp,
                ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description; the merged semantics let the text alone label the
        // pill.
        VelnoTraIcon(
            icon = icon,
            contentDescription = null,
            tint = colors.accentText,
            size = VelnoTraTheme.iconSizes.tiny,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.xs + 1.dp))
        // The style keeps captionStrong's other attributes but takes its font size from the fine
        // style.
        Text(
            text = text,
            color = colors.accentText,
            style = VelnoTraTheme.typography.captionStrong.copy(fontSize = VelnoTraTheme.typography.fine.fontSize),
        )
    }
}

/**
 * Suggestion top block: a [DishPlate], the suggested dish name as a
 * screen-reader heading, and the muted [byline]; an optional accent
 * [Eyebrow] naming the dish it replaces ([insteadOf]) and an optional
 * [SuggestionStatusPill] ([statusLabel]).
 */
@Composable
fun SuggestionHeader(
    dishName: String,
    painter: Painter?,
    byline: String,
    modifier: Modifier = Modifier,
    insteadOf: String? = null,
    statusLabel: String? = null,
) {
    val colors = VelnoTraTheme.colors

    // mergeDescendants groups plate, title, byline, eyebrow and pill into one accessibility node,
    // while the title still marks itself as a heading.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = true) { /* one context */ },
        verticalAlignment = Alignment.Top,
    ) {
        // The plate is a fixed 64dp. Alignment.Top keeps it level with the title as the column
        // grows with the optional lines.
        DishPlate(painter, dishName, size = 64.dp)
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + VelnoTraTheme.spacing.xxs))
        // spacedBy inserts an xxs gap only between children that are present, so a missing eyebrow
        // or pill leaves no extra gap.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
        ) {
            Text(
                text = dishName,
                modifier = Modifier.semantics { heading() },
                color = colors.textPrimary,
                style = VelnoTraTheme.typography.sheetTitle.ownDirection(),
            )
            Text(
                text = byline,
                color = colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
            if (insteadOf != null) {
                // insteadOf is passed as the argument of the suggestion_instead_of string
                // resource, and the result is shown in the accent text color.
                Eyebrow(textResource(R.string.suggestion_instead_of, insteadOf), color = colors.accentText)
            }
            if (statusLabel != null) {
                // The pill adds xs top padding on top of the column's xxs spacing, which sets it
                // slightly apart from the text above.
                SuggestionStatusPill(
                    text = statusLabel,
                    modifier = Modifier.padding(top = VelnoTraTheme.spacing.xs),
                )
            }
        }
    }
}

/**
 * Suggestion like row: a heart [ReactionChip] carrying [count] and toggled
 * by [liked], followed by an optional muted [likedBy] caption.
 */
@Composable
fun SuggestionLikes(
    count: Int,
    likedBy: String?,
    liked: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The heart chip forwards the caller's count, liked state and onToggle unchanged. The
        // callback receives whatever Boolean the chip reports, and the caller must feed the new
        // state back in through liked.
        ReactionChip(
            emoji = "❤️",
            count = count,
            label = stringResource(R.string.suggestion_likes),
            selected = liked,
            onToggle = onToggle,
        )
        // The spacer sits inside the null check, so the row has no trailing gap when likedBy is
        // absent.
        if (likedBy != null) {
            Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
            Text(
                text = likedBy,
                color = VelnoTraTheme.colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
        }
    }
}

/** One comment shown in [SuggestionComments]. */
data class SuggestionComment(
    val author: String,
    val time: String,
    val text: String,
)

/**
 * Suggestion comments list: the shared [CommentRow] entries under a
 * [captionStrong][VelnoTraTheme.typography.captionStrong] heading.
 */
@Composable
fun SuggestionComments(
    comments: List<SuggestionComment>,
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.suggestion_comments),
) {
    /**
     * Only the heading is inset by the gutter; the dividers and comment rows get no padding here.
     */
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = title,
            modifier =
                Modifier
                    .padding(horizontal = VelnoTraTheme.spacing.gutter)
                    .padding(bottom = VelnoTraTheme.spacing.sm)
                    .semantics { heading() },
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.captionStrong,
        )
        // This divider is always drawn, even for an empty list, so the heading is followed by a
        // divider in every case.
        VelnoTraDivider()
        // With three comments, this yields the heading divider plus one before the second and one
        // before the third, three in all, and none after the last.
        comments.forEachIndexed { index, comment ->
            // The heading's divider sits above the first comment; the rest go between comments.
            if (index > 0) VelnoTraDivider()
            CommentRow(
                author = comment.author,
                time = comment.time,
                text = comment.text,
            )
        }
    }
}

@VelnoTraPreviews
@Composable
private fun SuggestPreview() {
    PreviewSurface {
    }
}
