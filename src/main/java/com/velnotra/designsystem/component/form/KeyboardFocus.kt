package com.velnotra.designsystem.component.form

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager

/**
 * Clear focus the moment the keyboard is dismissed (system back, IME hide, …)
 * while this field still holds focus.
 *
 * Only a falling edge *out of a keyboard shown while this field held focus*
 * clears. The latch drops as soon as focus leaves, so a keyboard raised later
 * from some other field can never clear an already-unfocused one.
 */
fun Modifier.clearFocusWhenKeyboardHides(): Modifier = composed {
    val focusManager = LocalFocusManager.current
    @OptIn(ExperimentalLayoutApi::class)
    val imeVisible = WindowInsets.isImeVisible
    var focused by remember { mutableStateOf(false) }
    var hadKeyboard by remember { mutableStateOf(false) }
    // Restarts whenever either key changes, so each focus or keyboard transition is checked once
    // against the latch.
    LaunchedEffect(focused, imeVisible) {
        if (!focused) {
            hadKeyboard = false
        } else if (imeVisible) {
            // The latch is set only while focused, which arms the clear for this field alone.
            hadKeyboard = true
        } else if (hadKeyboard) {
            hadKeyboard = false
            // Reached only when the keyboard hides after being seen during this focus.
            focusManager.clearFocus()
        }
    }
    onFocusChanged { focused = it.isFocused }
}
