package com.velnotra.model.family

/** One linked sign-in method. */
data class SignInMethod(
    val id: String,
    val provider: SignInProvider,
    val label: String,
)
