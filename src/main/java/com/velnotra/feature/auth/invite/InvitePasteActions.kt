/*
 * Bundles five callbacks, each defaulting to a no-op, so callers override only what they need.
 */
package com.velnotra.feature.auth.invite

data class InvitePasteActions(
    val onTextChange: (String) -> Unit = {},
    val onPasteFromClipboard: () -> Unit = {},
    val onContinue: () -> Unit = {},
    val onClose: () -> Unit = {},
    val onCheckMine: () -> Unit = {},
)
