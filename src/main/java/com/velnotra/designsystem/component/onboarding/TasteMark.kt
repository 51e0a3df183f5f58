/*
 * Lists the marks a taste chip can optionally carry.
 */
package com.velnotra.designsystem.component.onboarding

/**
 * A chip without a mark holds null, not a fourth value.
 */
enum class TasteMark { Veg, Egg, NonVeg }
