/*
 * Each case carries what an edit sheet shows: one ingredient or step, picked by index, or the
 * times and servings.
 */
package com.velnotra.feature.recipes.live

sealed interface WriteSheet {
    data class Ingredient(
        val index: Int, val amount: String, val unit: String, val name: String,
        val said: String?
    ) : WriteSheet

    data class Step(val index: Int, val text: String) : WriteSheet
    data class Time(val prep: Int?, val cook: Int?, val serves: Int?) : WriteSheet
}
