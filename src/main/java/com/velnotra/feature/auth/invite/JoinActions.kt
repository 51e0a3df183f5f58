/*
 * Groups event callbacks into one value that can be passed around in place of many separate lambda
 * parameters.
 */
package com.velnotra.feature.auth.invite

/**
 * Each of the fifteen callbacks defaults to a no-op, so a caller supplies only the handlers it
 * needs and the rest silently do nothing.
 */
data class JoinActions(
    val onJoin: () -> Unit = {},
    val onEditName: () -> Unit = {},
    val onNameChange: (String) -> Unit = {},
    val onNameDone: () -> Unit = {},
    val onNotForMe: () -> Unit = {},
    val onNumberHelp: (Boolean) -> Unit = {},
    val onSignInAnotherWay: () -> Unit = {},
    val onUseInvitedNumber: () -> Unit = {},
    val onPutAway: () -> Unit = {},
    val onTypeCode: () -> Unit = {},
    val onCodeChange: (String) -> Unit = {},
    val onVerify: () -> Unit = {},
    val onResend: () -> Unit = {},
    val onCancelCode: () -> Unit = {},
    val onDismissError: () -> Unit = {},
)
