/*
 * A key function that ignores its argument and always returns null.
 */
package com.velnotra.feature.recipes.importing

val CookAlongItemNoKey: (Any?) -> Nothing? = { _ -> null }
