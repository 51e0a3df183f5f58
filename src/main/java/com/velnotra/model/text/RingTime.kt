package com.velnotra.model.text

/**
 * A formatted clock string for a timer ring. [hours] tells whether [value] includes an hours field.
 */
data class RingTime(val value: String, val hours: Boolean)
