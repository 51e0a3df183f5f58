package com.velnotra.domain.recipe

import java.math.BigDecimal

/**
 * Utilities for working with an ingredient's amount string.
 */
object IngredientAmounts {
    /** Units offered for an ingredient line. */
    val units = listOf("pinch", "tsp", "tbsp", "cup", "g", "kg", "ml", "l", "pcs")

    /** The amount text "to taste". */
    const val TO_TASTE = "to taste"

    private val kitchen = listOf(0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0, 6.0, 8.0, 10.0, 12.0, 15.0, 20.0, 25.0, 30.0, 40.0, 50.0)
    private val weighed = listOf(5.0, 10.0, 25.0, 50.0, 75.0, 100.0, 125.0, 150.0, 200.0, 250.0, 300.0, 400.0, 500.0, 750.0, 1000.0, 1500.0, 2000.0)

    /**
     * Steps an amount to the next value up or down on the kitchen scale, or on the
     * weighed scale for "g" and "ml" ("113" g → "125"). Stepping up past the top keeps
     * the amount. From a non-numeric amount, stepping up gives the first step of the
     * scale; stepping down, like stepping below the bottom of the scale, gives "".
     */
    fun step(quantity: String, unit: String, up: Boolean): String {
        // Only g and ml use the weighed scale; kg and l step on the kitchen scale.
        val scale = if (unit in listOf("g", "ml")) weighed else kitchen
        val q = RecipeForms.quantity(quantity)
        // The 1e-9 margin skips a step equal to the amount despite float error: 2 steps up to 2.5,
        // down to 1.5.
        val next = if (q != null) if (up) scale.firstOrNull { it > q + 1e-9 } ?: q else scale.lastOrNull { it < q - 1e-9 }
        else if (up) scale.first() else null
        // Scale values are exact in binary, so BigDecimal prints 2.5 with no float tail.
        return next?.let { RecipeForms.pretty(BigDecimal(it).toPlainString()) } ?: ""
    }
}
