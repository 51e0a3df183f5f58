/*
 * Compose form inputs for the design system: a pill search field, a labelled text field with an
 * optional prefix cell and message, a tap-to-open picker field, and a pill comment field with a
 * send button. All are stateless. The caller owns the text and gets each edit through
 * onValueChange, while the colours, spacing, shapes and sizes come from VelnoTraTheme. The three
 * editable fields pass their input to VelnoTraBasicTextField with the same pattern: a
 * decorationBox that draws placeholder text behind the inner field while the value is empty, plus
 * clearFocusWhenKeyboardHides. FieldTone picks the background, and for the search field also the
 * shadow and button style. The preview at the end composes sample states of each field.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * Pill-shaped search input with optional clear and filters buttons.
 */
@Composable
public fun SearchField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    /** Spoken description of the input. */
    label: String = placeholder,
    tone: FieldTone = FieldTone.OnGround,
    /** When non-null shows the filters button and calls it on tap. */
    onFilters: (() -> Unit)? = null,
    onSearch: (() -> Unit)? = null,
    onClear: (() -> Unit)? = null,
    filtersApplied: Boolean = false,
    /**
     * Field keyboard autocap. Defaults to [KeyboardCapitalization.None].
     */
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    focusRequester: FocusRequester? = null,
) {
    val colors = VelnoTraTheme.colors
    // The OnGround tone gets the plain surface colour plus a soft shadow (see shadow below). Any
    // other tone gets surfaceSoft with no shadow, and InCard also gets a hairline border.
    val background = if (tone == FieldTone.OnGround) colors.surface else colors.surfaceSoft
    // Both conditions are needed, so an empty value hides the clear button even when onClear is
    // set. The same flag also switches on the accent border and the accent icon tint, so the whole
    // pill marks an active query.
    val showClear = onClear != null && value.isNotEmpty()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.field)
            .velnoTraSurface(
                color = background,
                shape = VelnoTraTheme.shapes.pill,
                shadow = if (tone == FieldTone.OnGround) VelnoTraTheme.elevation.soft else null,
                border = when {
                    // The order of the when branches matters: the accent border of an active query
                    // beats the InCard hairline, and an OnGround field with no text gets no
                    // border, leaving only its shadow.
                    showClear -> colors.accentMarker
                    tone == FieldTone.InCard -> colors.hairline
                    else -> null
                },
            )
            .padding(start = VelnoTraTheme.spacing.lg, end = VelnoTraTheme.spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, with a null contentDescription, so accessibility reads only the
        // label set on the text field.
        VelnoTraIcon(
            icon = VelnoTraIcons.Search,
            contentDescription = null,
            tint = if (showClear) colors.accentText else colors.textSecondary,
            size = VelnoTraTheme.iconSizes.row,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // weight(1f) makes the input take all the width between the leading icon and the trailing
        // buttons. The focusRequester is attached only when the caller passes one. The IME Search
        // action does nothing when onSearch is null.
        VelnoTraBasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
                .clearFocusWhenKeyboardHides()
                .padding(vertical = VelnoTraTheme.spacing.md)
                .semantics { contentDescription = label },
            textStyle = VelnoTraTheme.typography.body.copy(color = colors.textPrimary),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Search,
                capitalization = capitalization,
            ),
            keyboardActions = KeyboardActions(onSearch = { onSearch?.invoke() }),
            singleLine = true,
            cursorBrush = SolidColor(colors.accent),
            decorationBox = { inner ->
                Box {
                    // The placeholder is drawn first inside the Box, so the inner field composes
                    // over it. It is removed as soon as the value has at least one character.
                    if (value.isEmpty()) {
                        Text(placeholder, color = colors.textPlaceholder, style = VelnoTraTheme.typography.body)
                    }
                    inner()
                }
            },
        )
        if (showClear) {
            // showClear is true only when onClear is non-null, so the non-null assertion cannot
            // throw inside this branch.
            RoundIconButton(
                icon = VelnoTraIcons.Close,
                contentDescription = stringResource(R.string.control_search_clear),
                onClick = onClear!!,
                style = RoundButtonStyle.Soft,
                size = VelnoTraTheme.sizes.controlCompact,
            )
        }
        if (onFilters != null) {
            // The extra gap is added only when the clear and filters buttons sit side by side.
            if (showClear) Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
            // Tint on the OnGround surface, Floating inside cards.
            RoundIconButton(
                icon = VelnoTraIcons.Sliders,
                contentDescription = stringResource(
                    if (filtersApplied) R.string.control_filters_applied else R.string.control_filters,
                ),
                onClick = onFilters,
                style = if (tone == FieldTone.OnGround) RoundButtonStyle.Tint else RoundButtonStyle.Floating,
                size = VelnoTraTheme.sizes.controlCompact,
                unread = filtersApplied,
            )
        } else if (!showClear) {
            // With neither button shown, this gap keeps the text from running up to the small xs
            // end padding. If only the clear button shows, no gap is added and the button sits
            // directly against that padding.
            Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        }
    }
}

/**
 * Text input with a label above, an optional suffix inline with the label, an
 * optional prefix cell, and a supporting or validation message below (the
 * validation message tinted `danger`). When [trailing] is supplied it's
 * composed at the end of the field body.
 */
@Composable
public fun VelnoTraTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    /** Placeholder inside the field body; null leaves it blank. */
    placeholder: String? = null,
    supportingText: String? = null,
    /** Validation message; null hides it. */
    error: String? = null,
    singleLine: Boolean = true,
    minLines: Int = 1,
    keyboardType: KeyboardType = KeyboardType.Text,
    tone: FieldTone = FieldTone.InCard,
    trailing: (@Composable () -> Unit)? = null,
    /** Fixed prefix cell shown in a bordered box to the left of the field. */
    prefix: String? = null,
    /** Text shown at the end of the label, inline with it. */
    labelSuffix: String? = null,
    /** Accent border when there is no validation message. */
    emphasized: Boolean = false,
    contentType: ContentType? = null,
    imeAction: ImeAction = ImeAction.Default,
    onImeAction: (() -> Unit)? = null,
    enabled: Boolean = true,
    /** Hides the input as a password. */
    masked: Boolean = false,
    /**
     * Keyboard autocap. Defaults to [KeyboardCapitalization.Sentences] for plain,
     * unmasked text and [KeyboardCapitalization.None] otherwise.
     */
    capitalization: KeyboardCapitalization =
        if (keyboardType == KeyboardType.Text && !masked) KeyboardCapitalization.Sentences
        else KeyboardCapitalization.None,
) {
    val colors = VelnoTraTheme.colors
    // A spoken label is built only when there is a prefix. It joins label and prefix through a
    // string resource, so accessibility hears the prefix text that is drawn in its own separate
    // box.
    val spokenLabel = if (prefix != null) {
        uiText(R.string.control_field_with_prefix, label, prefix).resolve()
    } else {
        null
    }
    // The tone rule matches SearchField, but this field defaults to InCard, so by default it uses
    // surfaceSoft.
    val fieldBackground = if (tone == FieldTone.OnGround) colors.surface else colors.surfaceSoft
    val validBorder = if (emphasized) colors.accentMarker else colors.hairline
    // The border colour follows a precedence: error danger, then the emphasized accent, then the
    // hairline. For example, emphasized = true with error "Required" gives a danger border.
    val border = if (error != null) colors.danger else validBorder

    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        // Bottom alignment lines up the smaller fine-style suffix with the bottom of the
        // captionStrong label rather than centring it.
        if (labelSuffix != null) {
            Row(
                verticalAlignment = Alignment.Bottom,
            ) {
                Text(label, color = colors.textSecondary, style = VelnoTraTheme.typography.captionStrong)
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                Text(labelSuffix, color = colors.textTertiary, style = VelnoTraTheme.typography.fine)
            }
        } else {
            Text(label, color = colors.textSecondary, style = VelnoTraTheme.typography.captionStrong)
        }
        // A Spacer with top padding and no content takes exactly that padding as its height, so
        // this is a vertical gap of xs plus xxs.
        Spacer(Modifier.padding(top = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs))
        // Intrinsic minimum height lets the prefix box's fillMaxHeight match the body height, so
        // the prefix cell grows with the field when it wraps to several lines.
        val fieldHeight = IntrinsicSize.Min
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(fieldHeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            if (prefix != null) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .velnoTraSurface(
                            color = fieldBackground,
                            shape = VelnoTraTheme.shapes.field,
                            border = colors.hairline,
                        )
                        .padding(horizontal = VelnoTraTheme.spacing.lg),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(prefix, color = colors.textPrimary, style = VelnoTraTheme.typography.body)
                }
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
            }
            // The body row takes the width left after the prefix and spacer. It is kept at least
            // minTouchTarget tall, and it carries the border chosen above, so the error and
            // emphasis colouring sit on the body only, while the prefix box always uses the
            // hairline.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget)
                    .velnoTraSurface(
                        color = fieldBackground,
                        shape = VelnoTraTheme.shapes.field,
                        border = border,
                    )
                    .padding(horizontal = VelnoTraTheme.spacing.lg),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onAny sends every IME action to onImeAction, whatever imeAction is configured.
                VelnoTraBasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .weight(1f)
                        .clearFocusWhenKeyboardHides()
                        .padding(vertical = VelnoTraTheme.spacing.md)
                        .semantics {
                            // With a prefix, the combined spoken label replaces the plain label,
                            // so the prefix is announced along with the field name.
                            contentDescription = spokenLabel ?: label
                            // The autofill content type is set only when the caller passes one. A
                            // null leaves the semantics property unset.
                            contentType?.let { this.contentType = it }
                            // Marking the node with the error text lets accessibility announce the
                            // field as invalid, alongside the visible danger message below.
                            if (error != null) this.error(error)
                        },
                    enabled = enabled,
                    textStyle = VelnoTraTheme.typography.body.copy(
                        color = if (enabled) colors.textPrimary else colors.textSecondary,
                    ),
                    keyboardOptions = KeyboardOptions(
                        capitalization = capitalization,
                        keyboardType = keyboardType,
                        imeAction = imeAction,
                    ),
                    keyboardActions = KeyboardActions(onAny = { onImeAction?.invoke() }),
                    singleLine = singleLine,
                    minLines = minLines,
                    visualTransformation = if (masked) PasswordVisualTransformation() else VisualTransformation.None,
                    cursorBrush = SolidColor(colors.accent),
                    decorationBox = { inner ->
                        Box {
                            // A placeholder is drawn only when the value is empty and a
                            // placeholder was supplied. When masked is set, typed characters are
                            // shown through the password transformation, and the placeholder
                            // itself is never masked.
                            if (value.isEmpty() && placeholder != null) {
                                Text(
                                    placeholder,
                                    color = colors.textPlaceholder,
                                    style = VelnoTraTheme.typography.body,
                                )
                            }
                            inner()
                        }
                    },
                )
                // The trailing content is composed inside the bordered body after the input, so it
                // shares the field's background and border.
                trailing?.invoke()
            }
        }
        // An error replaces any supporting text. For example, supportingText "Optional" with error
        // "Too long" shows only "Too long", tinted danger.
        val supportingMessage = error ?: supportingText
        if (supportingMessage != null) {
            Text(
                text = supportingMessage,
                color = if (error != null) colors.danger else colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
                modifier = Modifier.padding(
                    start = VelnoTraTheme.spacing.xs,
                    top = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
                ),
            )
        }
    }
}

/**
 * Read-only field that opens a picker on tap. The caller supplies a [label] and
 * the current [value] as a pre-formatted string; when [value] is empty,
 * [placeholder] is shown instead. [error] is shown below in `danger`.
 */
@Composable
public fun VelnoTraPickerField(
    value: String,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "—",
    error: String? = null,
) {
    val colors = VelnoTraTheme.colors
    // The spoken text joins label and shown value, so an empty value is announced as the
    // placeholder, by default the dash.
    val spoken = uiText(R.string.control_picker_field_spoken, label, value.ifEmpty { placeholder }).resolve()
    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        Text(label, color = colors.textSecondary, style = VelnoTraTheme.typography.captionStrong)
        Spacer(Modifier.padding(top = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs))
        // clip comes before clickable, so the press indication stays inside the field shape. The
        // merged semantics make the whole row one accessibility node that carries the spoken
        // description and, when set, the error.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = VelnoTraTheme.sizes.minTouchTarget)
                .clip(VelnoTraTheme.shapes.field)
                .clickable(onClickLabel = label, role = Role.Button, onClick = onClick)
                .velnoTraSurface(
                    color = colors.surfaceSoft,
                    shape = VelnoTraTheme.shapes.field,
                    border = if (error != null) colors.danger else colors.hairline,
                )
                .padding(start = VelnoTraTheme.spacing.lg, end = VelnoTraTheme.spacing.sm)
                .semantics(mergeDescendants = true) {
                    contentDescription = spoken
                    if (error != null) this.error(error)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The same fallback as the spoken text. The colour check tests the raw value, so a
            // shown placeholder gets the placeholder colour even though displayValue is non-empty.
            val displayValue = value.ifEmpty { placeholder }
            Text(
                text = displayValue,
                color = if (value.isEmpty()) colors.textPlaceholder else colors.textPrimary,
                style = VelnoTraTheme.typography.body,
                maxLines = 1,
                modifier = Modifier.weight(1f).padding(vertical = VelnoTraTheme.spacing.md),
            )
            // The chevron is decorative, with a null contentDescription, since the row's merged
            // description already says what it does.
            VelnoTraIcon(VelnoTraIcons.ChevronDown, contentDescription = null, tint = colors.textTertiary, size = 18.dp)
        }
        // Unlike VelnoTraTextField there is no supporting text, so the slot below the field
        // appears only for an error.
        if (error != null) {
            Text(
                text = error,
                color = colors.danger,
                style = VelnoTraTheme.typography.caption,
                modifier = Modifier.padding(
                    start = VelnoTraTheme.spacing.xs,
                    top = VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs,
                ),
            )
        }
    }
}

/**
 * Pill comment input with an accent send button. Send is allowed only when canSend is true and the
 * text is not blank, and the IME Send action and the button check that same condition. For
 * example, a value of three spaces is blank, so the keyboard action does nothing and the button is
 * disabled. The placeholder doubles as the input's spoken description, since there is no separate
 * label. Capitalization is fixed to sentences and the IME action to Send.
 */
@Composable
public fun CommentField(
    value: String,
    onValueChange: (String) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = stringResource(R.string.control_comment_placeholder),
    canSend: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.field)
            .velnoTraSurface(
                color = colors.surfaceSoft,
                shape = VelnoTraTheme.shapes.pill,
                border = colors.hairline,
            )
            .padding(start = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs, end = VelnoTraTheme.spacing.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) leaves the rest of the row for the fixed-size send button. The start padding
        // of lg plus xxs offsets the text from the pill's rounded end.
        VelnoTraBasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .clearFocusWhenKeyboardHides()
                .padding(vertical = VelnoTraTheme.spacing.md)
                .semantics { contentDescription = placeholder },
            textStyle = VelnoTraTheme.typography.body.copy(color = colors.textPrimary),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Send,
                capitalization = KeyboardCapitalization.Sentences,
            ),
            keyboardActions = KeyboardActions(onSend = { if (canSend && value.isNotBlank()) onSend() }),
            cursorBrush = SolidColor(colors.accent),
            decorationBox = { inner ->
                Box {
                    if (value.isEmpty()) {
                        Text(placeholder, color = colors.textPlaceholder, style = VelnoTraTheme.typography.body)
                    }
                    inner()
                }
            },
        )
        // The enabled flag repeats the IME guard, so tapping and the keyboard action obey the same
        // rule. The click handler itself calls onSend without checking again.
        RoundIconButton(
            icon = VelnoTraIcons.ArrowRight,
            contentDescription = stringResource(R.string.control_comment_send),
            onClick = onSend,
            style = RoundButtonStyle.Accent,
            size = VelnoTraTheme.sizes.controlCompact,
            enabled = canSend && value.isNotBlank(),
        )
    }
}

// Previews

@VelnoTraPreviews
@Composable
private fun FieldsPreview() = PreviewSurface {
    // Each entry shows one state, spaced xl apart for comparison.
    Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xl)) {
        Text("Field", style = VelnoTraTheme.typography.cardTitle)
        // Empty OnGround search: shadowed pill, no border, no buttons, placeholder visible.
        SearchField(
            value = "",
            onValueChange = {},
            placeholder = "Search",
        )
        // There is text but no onClear, so no clear button or accent border appears. The filters
        // button shows in its applied, unread state with the Floating style for InCard.
        SearchField(
            tone = FieldTone.InCard,
            value = "Chicken",
            onValueChange = {},
            placeholder = "Search",
            onFilters = {},
            filtersApplied = true,
        )
        // The prefix cell is shown and the spoken label includes the prefix.
        VelnoTraTextField(
            value = "Meal day",
            onValueChange = {},
            label = "Title",
            prefix = "title",
        )
        // The error gives a danger border and a danger message below, and the empty value leaves
        // the body blank because no placeholder is passed.
        VelnoTraTextField(
            value = "",
            onValueChange = {},
            label = "Title",
            prefix = "title",
            error = "Title is required.",
        )
        // Multi-line field with a placeholder. The prefix cell stretches to the body height
        // through the intrinsic-height row.
        VelnoTraTextField(
            value = "",
            onValueChange = {},
            label = "Title",
            prefix = "title",
            placeholder = "Title",
            singleLine = false,
        )
        // Filled picker: the value uses the primary text colour and there is no error line.
        VelnoTraPickerField(value = "2,200 kcal", label = "Daily goal", onClick = {})
        // Non-blank text with canSend true, so the send button is enabled.
        CommentField(value = "Nice one 👏", onValueChange = {}, onSend = {}, canSend = true)
    }
}
