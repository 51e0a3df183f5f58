/*
 * Wraps Compose's BasicTextField so the text of each field drawn through it takes its direction
 * from its own content. The caller's textStyle goes through ownDirection before it reaches the
 * field, and every other argument is passed on unchanged.
 */
package com.velnotra.designsystem.component.form

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import com.velnotra.designsystem.theme.ownDirection

/**
 * The bare text field every VelnoTra field draws with: [BasicTextField] whose text takes its
 * direction from its own content ([ownDirection]), so a line typed in another script lines up as
 * it reads.
 */
@Composable
fun VelnoTraBasicTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    cursorBrush: Brush = SolidColor(Color.Black),
    decorationBox: @Composable (innerTextField: @Composable () -> Unit) -> Unit = { it() },
) {
    // maxLines is settled in the signature: with singleLine true and no explicit maxLines it is 1,
    // otherwise Int.MAX_VALUE unless the caller passes a value. The default decorationBox just
    // draws the inner field.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = textStyle.ownDirection(),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        cursorBrush = cursorBrush,
        decorationBox = decorationBox,
    )
}
