package com.velnotra.model.meal

/**
 * The supermarket aisle ingredients are grouped under.
 */
enum class Aisle(val label: String) {
    Produce("Produce"),
    /**
     * Display text should use label, not the constant name; for example, Dairy shows as "Dairy &
     * eggs".
     */
    Dairy("Dairy & eggs"),
    Bakery("Bakery"),
    Grains("Pantry & grains"),
    Spices("Spices"),
    Other("Other");
}
