package com.velnotra.designsystem.component.form

/** Per-index key for the roller rows. */
internal class ItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Keys come from index and item; lazy lists require them unique.
     */
    override fun invoke(idx: Int): Any = key(idx, items[idx])
}
