/*
 * Holds the invite accept screen's user callbacks, each defaulting to a no-op so a caller supplies
 * only the ones it handles.
 */
package com.velnotra.feature.auth.invite

data class InviteAcceptActions(
    val onJoin: () -> Unit = {},
    val onNotNow: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onNameChange: (String) -> Unit = {},
    val onOtherAccount: () -> Unit = {},
    val onDismissError: () -> Unit = {},
    val onPasteAnother: () -> Unit = {},
    val onAskNew: () -> Unit = {},
)
