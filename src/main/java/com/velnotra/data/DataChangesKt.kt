@file:JvmName("DataChangesKt")

package com.velnotra.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop

/** Default time a burst of changes must settle before one emission goes out. */
const val CHANGE_SETTLE_MS = 300L

/** Skips the initial value and collapses a burst of changes into one emission. */
fun Flow<Long>.afterChanges(settleMs: Long = CHANGE_SETTLE_MS): Flow<Long> =
    drop(1).debounce(settleMs)
