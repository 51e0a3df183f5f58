package com.velnotra.feature.recipes.navigation

/**
 * Voice-capture hooks for the cook screens.
 */
class Dictation(val start: () -> Unit, val stop: () -> Unit)
