package com.velnotra.feature.grocery.ui

/**
 * Content type for wheel rows. Every row has the same shape, so the type is
 * always null.
 */
internal class AmountWheelContentType(
    private val items: List<Measure>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // Reading the row makes an out-of-range index throw here too, as in the key.
        items[index]
        return null
    }
}
