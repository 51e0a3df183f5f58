/*
 * Turns a list index into a key by passing the index and its item to key.
 */
package com.velnotra.feature.recipes.cooksnap

private class ItemKeyFunction<T>(
    private val key: (Int, T) -> Any, private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
