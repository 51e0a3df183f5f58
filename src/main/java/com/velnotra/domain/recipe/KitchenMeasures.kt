package com.velnotra.domain.recipe

/**
 * Preset measures for an ingredient, in the UI. `quantity` and `unit` are free
 * text; the presets are grouped by the measure a cook would reach for: spoons,
 * cups, weight, volume or a count.
 *
 * This is pure: no Android imports, no state.
 */
object KitchenMeasures {

    /** The group a unit belongs to — that is what picks the preset list. */
    enum class Kind { Spoons, Cups, Weight, Volume, Count }

    /** One way to set an amount. [label] joins the two wheel values. */
    data class Option(val quantity: String, val unit: String) {
        /**
         * A "pcs" count of one reads "pc", and blank parts are dropped, so ("", "pinch") shows
         * "pinch" and ("2", "") shows "2".
         */
        val label: String
            get() = listOf(
                quantity,
                if (unit == "pcs" && quantity.trim() == "1") "pc" else unit,
            ).filter { it.isNotBlank() }.joinToString(" ")
    }

    /** Case-insensitive, so a recipe that stored "Tsp" still reads as Spoons. */
    fun kindOf(unit: String, quantity: String = "1"): Kind = when (unit.trim().lowercase()) {
        "" -> if (quantity.isBlank()) Kind.Spoons else Kind.Count
        "tsp", "tbsp", "pinch", "to taste" -> Kind.Spoons
        "cup" -> Kind.Cups
        "g", "kg" -> Kind.Weight
        "ml", "l" -> Kind.Volume
        else -> Kind.Count
    }

    /**
     * The choices to show for [kind]. [current] is put in front when it has a
     * label, is of that kind and is not one of the presets already.
     */
    fun options(kind: Kind, current: Option?): List<Option> {
        val presets = presets.getValue(kind)
        // kindOf runs with its default quantity, so a blank unit counts as Count here. A value
        // that matches a preset is not added twice.
        val free = current?.takeIf { it.label.isNotBlank() && kindOf(it.unit) == kind && find(presets, it) == null }
        return listOfNotNull(free) + presets
    }

    /** Index of [current] in [options], or null if it is not one of them. */
    fun indexOf(options: List<Option>, current: Option?): Int? = current?.let { find(options, it) }

    /**
     * Units match after trimming and ignoring case. Quantities match by text, or by number when
     * RecipeForms.quantity reads both as the same value.
     */
    private fun find(options: List<Option>, of: Option): Int? {
        val n = RecipeForms.quantity(of.quantity)
        return options
            .indexOfFirst { it.unit.equals(of.unit.trim(), ignoreCase = true) && (it.quantity == of.quantity.trim() || (n != null && RecipeForms.quantity(it.quantity) == n)) }
            .takeIf { it >= 0 }
    }

    /** The values on the amount wheel, the blank one first. */
    val AMOUNTS: List<String> = listOf("", "¼", "½", "¾", "1", "1½", "2", "2½", "3", "4", "5", "6", "8", "10", "12", "15", "20", "25", "30", "50", "75", "100", "150", "200", "250", "300", "500", "750", "1000")

    /**
     * "pcs" and "handful" are not listed in kindOf, so they fall to Count.
     */
    val UNITS: List<String> = listOf("", "tsp", "tbsp", "cup", "pcs", "g", "kg", "ml", "l", "pinch", "handful", "to taste")

    /**
     * The amount wheel for [current], plus which slot it sits in. A value that
     * is not on the wheel is put in the second slot, after the blank one.
     */
    fun amountWheel(current: String): Pair<List<String>, Int> {
        val v = current.trim()
        val n = RecipeForms.quantity(v)
        // The blank slot is skipped in the numeric test, so only a blank value lands on index 0.
        val at = AMOUNTS.indexOfFirst { it == v || (n != null && it.isNotEmpty() && RecipeForms.quantity(it) == n) }
        // An unknown value gets its own slot and keeps the blank first: "7" gives ["", "7", "¼",
        // …] with index 1.
        return if (at >= 0) AMOUNTS to at else (listOf("", v) + AMOUNTS.drop(1)) to 1
    }

    /**
     * The unit wheel for [current], plus which slot it sits in. A unit that is
     * not on the wheel is put in the second slot, after the blank one.
     */
    fun unitWheel(current: String): Pair<List<String>, Int> {
        val v = current.trim()
        // "TSP" selects the "tsp" slot, so the wheel shows the preset spelling.
        val at = UNITS.indexOfFirst { it.equals(v, ignoreCase = true) }
        return if (at >= 0) UNITS to at else (listOf("", v) + UNITS.drop(1)) to 1
    }

    /** The preset options for each kind of measure. */
    private val presets: Map<Kind, List<Option>>

    private fun option(quantity: String, unit: String) = Option(quantity, unit)

    init {
        val numbered: (List<String>, String) -> List<Option> = { numbers, unit -> numbers.map { Option(it, unit) } }
        // Each list is in wheel order, and the blank-quantity Spoons options come first. options()
        // puts any free value ahead of these.
        presets = mapOf(
            Kind.Spoons to (
                listOf(option("", "to taste"), option("", "pinch")) +
                    numbered(listOf("¼", "½", "¾", "1", "1½", "2"), "tsp") +
                    numbered(listOf("½", "1", "1½", "2", "3", "4"), "tbsp")
                ),
            Kind.Cups to numbered(listOf("¼", "⅓", "½", "⅔", "¾", "1", "1½", "2", "3", "4"), "cup"),
            Kind.Weight to (
                numbered(listOf("25", "50", "100", "150", "200", "250", "300", "400", "500", "750"), "g") +
                    numbered(listOf("1", "1½", "2"), "kg")
                ),
            Kind.Volume to (
                numbered(listOf("25", "50", "100", "150", "200", "250", "500", "750"), "ml") +
                    numbered(listOf("1", "1½", "2"), "l")
                ),
            Kind.Count to numbered((1..12).map { it.toString() }, "pcs"),
        )
    }
}
