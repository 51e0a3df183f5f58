package com.velnotra.designsystem.component.shell

/**
 * The ground a screen is drawn on: the canvas tone or white.
 */
enum class ScreenGround { Canvas, White }
