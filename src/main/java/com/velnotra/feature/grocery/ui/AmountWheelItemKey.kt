package com.velnotra.feature.grocery.ui

/**
 * Lazy-list key for a wheel row, built from the row's index and its measure.
 */
internal class AmountWheelItemKey(
    private val key: (Int, Measure) -> Any,
    private val items: List<Measure>,
) : (Int) -> Any {
    /**
     * An index outside items throws here, from the list read.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
