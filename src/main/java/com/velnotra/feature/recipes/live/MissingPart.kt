/*
 * Three internal constants: Steps, Ingredients and SomeSteps.
 */
package com.velnotra.feature.recipes.live

internal enum class MissingPart { Steps, Ingredients, SomeSteps }
