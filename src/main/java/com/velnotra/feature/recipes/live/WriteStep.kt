/*
 * Names the recipe-writing stages; canMake allows making only from Talk or Steps.
 */
package com.velnotra.feature.recipes.live

enum class WriteStep { Start, Talk, Ingredients, Steps, Making, Review, Name }
