/*
 * Groups five callbacks: the first three default to empty lambdas, the last two to null.
 */
package com.velnotra.feature.auth.ui

data class InvitedActions(
    val onContinue: () -> Unit = {},
    val onOtherWay: () -> Unit = {},
    val onNotNow: () -> Unit = {},
    val onPaste: (() -> Unit)? = null,
    val onUseGoogle: (() -> Unit)? = null,
)
