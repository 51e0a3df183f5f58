package com.velnotra.feature.profile.ui

/**
 * Callbacks for the account screen. Only [onConfirmWithGoogle] is nullable;
 * it defaults to null.
 */
data class AccountActions(
    val onBack: () -> Unit = {},
    val onEditName: () -> Unit = {},
    val onMethodAction: (MethodKind) -> Unit = {},
    val onDelete: () -> Unit = {},
    val onDismissSheet: () -> Unit = {},
    val onNameChange: (String) -> Unit = {},
    val onSaveName: () -> Unit = {},
    val onEmailChange: (String) -> Unit = {},
    val onSendEmailCode: () -> Unit = {},
    val onCodeChange: (String) -> Unit = {},
    val onPasswordChange: (String) -> Unit = {},
    val onSubmitCode: () -> Unit = {},
    val onConfirmDelete: () -> Unit = {},
    val onConfirmWithGoogle: (() -> Unit)? = null,
    val onOpenFamily: () -> Unit = {},
    val onRetry: () -> Unit = {},
)
