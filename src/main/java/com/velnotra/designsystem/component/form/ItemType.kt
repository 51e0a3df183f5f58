package com.velnotra.designsystem.component.form

/** Per-index contentType for the roller rows; always null. */
internal class ItemType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws for out-of-range idx; all rows share the null content type.
     */
    override fun invoke(idx: Int): Any? {
        items[idx]
        return null
    }
}
