package com.velnotra.model.text

/**
 * How a near day (Today / Tomorrow) is rendered.
 */
enum class NearDayStyle {
    /** Stands alone */
    Title,

    /** Reads inside a sentence */
    InSentence,
}
