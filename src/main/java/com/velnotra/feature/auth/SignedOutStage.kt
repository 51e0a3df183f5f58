/*
 * Names four signed-out stages; declaration order sets their ordinals.
 */
package com.velnotra.feature.auth

enum class SignedOutStage { Splash, Intro, SignIn, CreateKitchen }
