package com.velnotra.model.meal

/**
 * Unit normalization for ingredient pills: maps variant spellings of a unit to one short form.
 *
 *   short("tablespoons")  → "tbsp"
 *   short("gm")           → "g"
 *   short("piece")        → "pcs"
 *   short("cup ")         → "cup"
 *   short("2 tsp")        → "2 tsp"   ← unrecognized phrases pass through unchanged
 *   short(null)           → null
 *   short("")             → ""
 *
 * Units are never converted into one another.
 */
object Units {
    /** accepted variant → canonical short form (matched case-insensitively, trailing periods and whitespace ignored) */
    private val shortForms: Map<String, String> = buildMap {
        fun alias(short: String, vararg variants: String) {
            for (v in variants) put(v, short)
        }
        alias("tbsp", "tbsp", "tbsps", "tbs", "tbl", "tbls", "tablespoon", "tablespoons")
        alias("tsp", "tsp", "tsps", "teaspoon", "teaspoons")
        alias("cup", "cup", "cups")
        alias("g", "g", "gm", "gms", "gr", "grs", "gram", "grams", "gramme", "grammes")
        alias("kg", "kg", "kgs", "kilo", "kilos", "kilogram", "kilograms")
        alias("ml", "ml", "mls", "milliliter", "milliliters", "millilitre", "millilitres")
        alias("l", "l", "ltr", "ltrs", "liter", "liters", "litre", "litres")
        // "no", "nos" and "number" count as pieces.
        alias("pcs", "pc", "pcs", "piece", "pieces", "no", "nos", "number", "numbers")
        alias("pinch", "pinch", "pinches")
        alias("handful", "handful", "handfuls")
        alias("oz", "oz", "ounce", "ounces")
        alias("lb", "lb", "lbs", "pound", "pounds")
        alias("inch", "inch", "inches")
    }

    fun short(raw: String?): String? {
        val trimmed = raw?.trim() ?: return null
        // Whitespace-only input comes back as "", not null.
        if (trimmed.isEmpty()) return trimmed
        // Lowercases, strips trailing periods, then removes all inner whitespace, so "Tbsp." and
        // "fl oz" become "tbsp" and "floz".
        val key = trimmed.lowercase().trimEnd('.').replace(Regex("\\s+"), "")
        // Unknown units return the trimmed input with its original casing.
        return shortForms[key] ?: trimmed
    }
}
