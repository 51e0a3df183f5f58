/*
 * Helpers for transforming and unwrapping Outcome values.
 */
@file:JvmName("OutcomeKt")

package com.velnotra.model.result

/**
 * A Failure is returned as-is, because Outcome<Nothing> already fits any Outcome<R>.
 */
fun <T, R> Outcome<T>.map(transform: (T) -> R): Outcome<R> = when (this) {
    is Outcome.Success -> Outcome.Success(transform(value))
    is Outcome.Failure -> this
}

/**
 * Any Failure gives null, so a Success holding null cannot be told apart from it.
 */
fun <T> Outcome<T>.getOrNull(): T? = (this as? Outcome.Success<T>)?.value
