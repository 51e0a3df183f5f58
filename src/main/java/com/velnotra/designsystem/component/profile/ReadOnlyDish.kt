package com.velnotra.designsystem.component.profile

/** A read-only pill ("Smoky Grilled Fish"). [onOpen] ⇒ opens the dish. */
data class ReadOnlyDish(val name: String, val onOpen: (() -> Unit)? = null)
