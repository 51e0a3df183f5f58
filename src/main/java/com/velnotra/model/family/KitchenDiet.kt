package com.velnotra.model.family

/** Kitchen-wide diets, each with a display label. */
enum class KitchenDiet(val label: String) {
    Vegetarian("Vegetarian"),
    Eggetarian("Eggetarian"),
    /**
     * Label "Non-vegetarian" differs from name NonVegetarian; valueOf accepts only names.
     */
    NonVegetarian("Non-vegetarian"),
    Jain("Jain"),
    Vegan("Vegan"),
}
