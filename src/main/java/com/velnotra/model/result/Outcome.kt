package com.velnotra.model.result

/**
 * Egy adatművelet eredménye: siker értékkel vagy hiba [DataError]-ral.
 */
sealed interface Outcome<out T> {
    data class Success<out T>(val value: T) : Outcome<T>

    /**
     * Typed as Nothing, so one Failure fits any Outcome<T> through covariance.
     */
    data class Failure(val error: DataError) : Outcome<Nothing>
}
