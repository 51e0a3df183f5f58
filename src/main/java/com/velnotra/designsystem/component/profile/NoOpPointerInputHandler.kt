/*
 * A file-private PointerInputEventHandler whose suspend invoke returns at once, so it consumes no
 * pointer events.
 */
package com.velnotra.designsystem.component.profile

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer input handler that does nothing. */
private object NoOpPointerInputHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {}
}
