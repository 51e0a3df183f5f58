package com.velnotra.feature.auth.ui

/** Callbacks for the sign-in screen. */
data class SignInActions(
    val onPhoneChange: (String) -> Unit = {},
    val onUseGoogle: (() -> Unit)? = null,
    val onUseEmail: (() -> Unit)? = null,
    val onSendCode: () -> Unit = {},
    val onCodeChange: (String) -> Unit = {},
    val onVerify: () -> Unit = {},
    val onResend: () -> Unit = {},
    val onChangeNumber: () -> Unit = {},
    val onDismissError: () -> Unit = {},
    val onBack: (() -> Unit)? = null,
    val onInvite: () -> Unit = {},
)
