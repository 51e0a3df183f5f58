package com.velnotra.feature.recipes.ui

/**
 * A sender we received this shared item from, with the sender's optional note.
 *
 * @property saved whether this sender's note has been saved onto the item.
 * @property saving true while saving the note is in progress.
 */
data class ReceivedFrom(val name: String, val note: String?, val saved: Boolean, val saving: Boolean = false)
