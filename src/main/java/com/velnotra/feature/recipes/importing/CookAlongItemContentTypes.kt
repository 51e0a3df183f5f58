/*
 * Maps a list index to the content type of that step.
 */
package com.velnotra.feature.recipes.importing

fun CookAlongItemContentTypes(contentType: (CookStep) -> Any?, items: List<CookStep>): (Int) -> Any? =
    { index -> contentType(items[index]) }
