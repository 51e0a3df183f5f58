package com.velnotra.feature.auth.ui

/** The email auth screen's commands, bundled as one value. */
internal data class EmailAuthActions(
    val onEmailChange: (String) -> Unit = {},
    val onPasswordChange: (String) -> Unit = {},
    val onCodeChange: (String) -> Unit = {},
    val onSignIn: () -> Unit = {},
    val onRequestLink: () -> Unit = {},
    val onStartSignUp: () -> Unit = {},
    val onRequestSignUpCode: () -> Unit = {},
    val onCreateAccount: () -> Unit = {},
    val onBackToSignIn: () -> Unit = {},
    val onDismissError: () -> Unit = {},
    val onUseGoogle: (() -> Unit)? = null,
)
