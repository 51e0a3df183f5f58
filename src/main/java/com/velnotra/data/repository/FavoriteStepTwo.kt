package com.velnotra.data.repository

// The response carries no body, so the result is passed through as Unit.
internal class FavoriteStepTwo {
    /**
     * The Unit input is ignored and Unit is always returned.
     */
    suspend operator fun invoke(input: Unit) = Unit
}
