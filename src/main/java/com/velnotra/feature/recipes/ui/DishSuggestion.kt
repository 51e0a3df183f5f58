package com.velnotra.feature.recipes.ui

/**
 * Подсказка блюда. [matchedAlias] — имя, по которому нашли блюдо; если оно задано,
 * [label] показывает его после названия через « · ».
 */
data class DishSuggestion(val name: String, val matchedAlias: String? = null) {
    /**
     * Only null skips the alias; an empty one still adds « · ».
     */
    val label: String get() = if (matchedAlias == null) name else "$name · $matchedAlias"
}
