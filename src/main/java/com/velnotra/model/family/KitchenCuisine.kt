package com.velnotra.model.family

/** Regional cuisines a kitchen can cook, each with a display label. */
enum class KitchenCuisine(val label: String) {
    NorthIndian("North Indian"),
    SouthIndian("South Indian"),
    Bengali("Bengali"),
    Gujarati("Gujarati"),
    Maharashtrian("Maharashtrian"),
    Punjabi("Punjabi"),
    Kerala("Kerala"),
    /**
     * Label differs from the constant name, so label and name aren't interchangeable.
     */
    IndoChinese("Indo-Chinese"),
    Continental("Continental"),
    Italian("Italian"),
}
