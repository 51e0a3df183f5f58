/*
 * Wraps a possibly null FirstUseStep in a data class value.
 */
package com.velnotra.app.navigation

import com.velnotra.data.onboarding.FirstUseStep

internal data class StepRead(val step: FirstUseStep?)
