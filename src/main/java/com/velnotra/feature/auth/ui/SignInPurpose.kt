package com.velnotra.feature.auth.ui

/** Why the sign-in screen is being shown. */
enum class SignInPurpose {
    SignIn,
    /**
     * Sign-in shown on the way to creating a kitchen.
     */
    CreateKitchen,
}
