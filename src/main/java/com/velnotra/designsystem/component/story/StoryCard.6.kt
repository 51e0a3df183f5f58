package com.velnotra.designsystem.component.story

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.RoundButtonStyle
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.form.VelnoTraBasicTextField
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme

// Reply input row for stories: a text field with placeholder and focus callback,
// and a send button that shows once the text is not blank.
@Composable
fun StoryReplyField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String = placeholder,
    onFocusChanged: (Boolean) -> Unit = {},
) {
    val colors = VelnoTraTheme.colors.story
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = VelnoTraTheme.sizes.field)
            .border(1.dp, colors.fieldLine, VelnoTraTheme.shapes.pill)
            .padding(start = 18.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the field all width left over, keeping the button at the end.
        VelnoTraBasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = VelnoTraTheme.spacing.md)
                .onFocusChanged { onFocusChanged(it.isFocused) }
                .semantics { this.contentDescription = contentDescription },
            singleLine = true,
            textStyle = VelnoTraTheme.typography.body.copy(color = colors.onGround),
            cursorBrush = SolidColor(colors.onGround),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Send,
            ),
            keyboardActions = KeyboardActions(onSend = { if (value.isNotBlank()) onSend() }),
            decorationBox = { innerTextField ->
                Box {
                    // This checks isEmpty rather than isBlank, so typed spaces hide the
                    // placeholder while the send button stays hidden.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            style = VelnoTraTheme.typography.body,
                            color = colors.onGroundSubtle,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // This is drawn after the placeholder in the same Box, so typed text layers
                    // over it. It must always be called, or the field shows no editable text.
                    innerTextField()
                }
            },
        )
        // Blank or whitespace-only text never sends. The button is hidden here, and the keyboard
        // Send action applies the same isNotBlank check.
        if (value.isNotBlank()) {
            // onSend needs no guard here, because this button only exists while the text is not
            // blank.
            RoundIconButton(
                painter = VelnoTraIcons.send,
                contentDescription = stringResource(R.string.story_send_reply),
                onClick = onSend,
                style = RoundButtonStyle.Accent,
                size = VelnoTraTheme.sizes.controlCompact,
            )
        } else {
            // The row's end padding is only 4dp, sized for the button. This spacer keeps a wider
            // gap after the text when the button is absent.
            Spacer(modifier = Modifier.width(VelnoTraTheme.spacing.md))
        }
    }
}
