/*
 * Returns a copy of the text style whose direction follows its content and whose alignment is
 * resolved from the ambient layout direction, so it must be called during composition.
 */
package com.velnotra.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Adapt a text style to its content: `TextDirection.Content` makes the text
 * direction follow the first strong character. An explicit [textAlign] is kept;
 * otherwise the text is aligned Right in an RTL layout and Left in an LTR one.
 */
@Composable
@JvmName("ownDirectionOf")
fun ownDirection(style: TextStyle): TextStyle = style.ownDirection()

@Composable
fun TextStyle.ownDirection(): TextStyle {
    val direction = TextDirection.Content
    val align = when {
        // Any set alignment, including Start or End, passes through unchanged; only Unspecified is
        // resolved here.
        textAlign != TextAlign.Unspecified -> textAlign
        // Right and Left are absolute, so the alignment no longer depends on the text's own
        // direction.
        LocalLayoutDirection.current == LayoutDirection.Rtl -> TextAlign.Right
        else -> TextAlign.Left
    }
    return copy(textDirection = direction, textAlign = align)
}
