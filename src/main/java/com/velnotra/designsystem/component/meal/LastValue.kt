package com.velnotra.designsystem.component.meal

/** A plain mutable holder for the last value seen. */
internal class LastValue<T> {
    /**
     * Starts null, so a stored null looks the same as never set.
     */
    var value: T? = null
}
