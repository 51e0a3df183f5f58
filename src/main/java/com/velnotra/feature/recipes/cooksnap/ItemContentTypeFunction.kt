/*
 * Gives every index a null content type. Reading the item first makes an out-of-range index throw.
 */
package com.velnotra.feature.recipes.cooksnap

private class ItemContentTypeFunction<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
