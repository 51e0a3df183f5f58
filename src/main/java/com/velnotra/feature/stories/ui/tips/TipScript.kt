package com.velnotra.feature.stories.ui.tips

import kotlin.ranges.ClosedFloatingPointRange

/**
 * Scenariusz animacji podpowiedzi: przesunięcia wskaźnika, momenty stuknięć,
 * zakres widoczności palca, podświetlenia oraz czasy [still] i [end].
 */
data class TipScript(
    val glides: List<Glide> = emptyList(),
    val presses: List<Float> = emptyList(),
    val finger: ClosedFloatingPointRange<Float>? = null,
    val spots: List<Spot> = emptyList(),
    val still: Float = 1f,
    val end: Float = 1f,
)
