package com.velnotra.network.http

/**
 * Covariant in T, so Failure, being ApiResult<Nothing>, fits every ApiResult<T>.
 */
sealed interface ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>
    data class Failure(val failure: ApiFailure) : ApiResult<Nothing>
}
