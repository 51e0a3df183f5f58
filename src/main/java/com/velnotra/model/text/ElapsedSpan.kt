package com.velnotra.model.text

/**
 * A rough elapsed-time span: the coarsest sensible unit (minutes → hours →
 * days) and how many of it have passed — "how long ago".
 */
internal sealed interface ElapsedSpan {
    data object JustNow : ElapsedSpan
    data class Minutes(val count: Int) : ElapsedSpan
    data class Hours(val count: Int) : ElapsedSpan
    /**
     * Yesterday carries no count: the day before is named rather than counted.
     */
    data object Yesterday : ElapsedSpan
    data class Days(val count: Int) : ElapsedSpan
}
