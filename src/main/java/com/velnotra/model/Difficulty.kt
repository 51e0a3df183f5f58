package com.velnotra.model

/** How difficult the dish is to make */
enum class Difficulty(val label: String) {
    Easy("Easy"),
    Medium("Medium"),
    Hard("Hard"),
}
