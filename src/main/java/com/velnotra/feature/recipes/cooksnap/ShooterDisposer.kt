/*
 * Unbinds the shooter's controller when the owning Compose effect is disposed.
 */
package com.velnotra.feature.recipes.cooksnap

import androidx.compose.runtime.DisposableEffectResult

internal class ShooterDisposer(private val shooter: Shooter) : DisposableEffectResult {
    override fun dispose() = shooter.controller.unbind()
}
