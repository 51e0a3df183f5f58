package com.velnotra.model.text

/**
 * How a minute count may be phrased: split into hours and minutes,
 * or always as whole minutes.
 */
enum class MinutesStyle {
    /** Hours and minutes */
    HMin,

    /** Always whole minutes */
    MinOnly,
}
