package com.velnotra.domain.profile

/**
 * The step-up ways an open session may be confirmed with.
 */
enum class StepUp { PhoneCode, Password, Google, SignInAgain }
