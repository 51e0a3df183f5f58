/*
 * Pairs an id with a timestamp in milliseconds.
 */
package com.velnotra.data.repository

data class Remembered(val id: String, val atMillis: Long)
