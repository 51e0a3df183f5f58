/*
 * Pointer-input handler that keeps receiving pointer events and ignores them.
 */
package com.velnotra.feature.recipes.ui

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private object AmountWheelsPointerInput : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // Never returns; the loop ends only when the pointer-input coroutine is cancelled.
            while (true) { awaitPointerEvent() }
        }
    }
}
