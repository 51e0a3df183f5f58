package com.velnotra.model.family

/** The provider of a linked [SignInMethod]. */
enum class SignInProvider { Google, Phone, Email }
