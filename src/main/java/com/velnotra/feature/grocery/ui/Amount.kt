package com.velnotra.feature.grocery.ui

import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText

/**
 * The composer's amount. A number plus a measurement unit.
 *
 * One pack is singular only for exactly 1; any other value, fractional
 * included, is plural ("0.5 packs").
 */
data class Amount(
    val value: Double,
    /** `g`/`kg`/`L`/`pack` measures, or `pcs` for a count. */
    val unit: String,
) {
    /** Step size per unit, coarser for larger values. */
    private val step: Double
        get() = when (unit) {
            "pcs" -> 1.0
            "pack" -> 1.0
            "g" -> if (value < 100) 10.0 else 50.0
            "kg", "L" -> if (value < 1) 0.25 else 0.5
            else -> 1.0
        }

    /**
     * Step is taken at the current value, so 100 g (step 50) can drop but 10 g (step 10) cannot.
     */
    val canDecrease: Boolean get() = value > step

    /**
     * The step is computed before subtracting: 100 g minus 50 gives 50 g, and 1 kg minus 0.5 gives
     * 0.5 kg. The result never goes below one step.
     */
    fun minus(): Amount = copy(value = (value - step).coerceAtLeast(step))

    /**
     * Crossing a threshold changes later steps: 90 g becomes 100 g, then 150 g.
     */
    fun plus(): Amount = copy(value = value + step)

    /** The number without a trailing zero -- "0.5", "2". */
    private val number: String
        get() = if (value % 1.0 == 0.0) value.toLong().toString()
        else value.toString().trimEnd('0').trimEnd('.')

    /** Plain-text label, e.g. "2 packs" or "500 g". */
    val label: String
        get() = when (unit) {
            "pcs" -> number
            "pack" -> if (value == 1.0) "1 pack" else "$number packs"
            else -> "$number $unit"
        }

    /** Display copy, in the unit's own vocabulary (raw for a count). */
    val text: UiText
        get() = when (unit) {
            "pcs" -> rawText(number)
            else -> Measures.text(value, unit, number)
        }

    companion object {
        /** The selectable units. */
        val units: List<String> = listOf("g", "kg", "pack", "pcs")

        /**
         * Parses text like "2 pcs", "500 g" or "1 pack" into an amount -- the
         * first number and its unit word; a missing number means 1, a missing
         * unit means pcs.
         */
        fun parse(text: String): Amount {
            // Only the first two space-separated words are read; anything after the unit is
            // ignored.
            val parts = text.trim().split(" ")
            val value = parts.firstOrNull()?.toDoubleOrNull() ?: 1.0
            val unit = when (val word = parts.getOrNull(1)) {
                null -> "pcs"
                "pack", "packs" -> "pack"
                else -> word
            }
            return Amount(value = value, unit = unit)
        }
    }
}
