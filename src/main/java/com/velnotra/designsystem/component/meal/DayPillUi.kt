/*
 * Holds weekday and date text, a DayCoverage and an accessible name.
 */
package com.velnotra.designsystem.component.meal

data class DayPillUi(
    val weekday: String,
    val date: String,
    val coverage: DayCoverage,
    val accessibleName: String,
)
