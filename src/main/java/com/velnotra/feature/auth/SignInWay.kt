/*
 * Lists three sign-in methods: phone, email and Google.
 */
package com.velnotra.feature.auth

enum class SignInWay { Phone, Email, Google }
