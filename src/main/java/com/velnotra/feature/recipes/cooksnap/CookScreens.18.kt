package com.velnotra.feature.recipes.cooksnap

// Linear interpolation between a and b by the fraction t.
private fun mix(a: Float, b: Float, t: Float): Float = a + (b - a) * t
