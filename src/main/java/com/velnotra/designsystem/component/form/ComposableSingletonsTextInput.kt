package com.velnotra.designsystem.component.form

import androidx.compose.runtime.Composable

/**
 * Decoration that renders the inner text field as it is.
 */
internal object `ComposableSingletons$TextInputKt` {
    internal val `lambda$633119046`: @Composable (@Composable () -> Unit) -> Unit = @Composable
        fun(it: @Composable () -> Unit) {
            // Only the inner field is drawn, with nothing wrapped around it.
            it()
        }
}
