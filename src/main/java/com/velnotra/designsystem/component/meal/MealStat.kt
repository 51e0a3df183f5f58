package com.velnotra.designsystem.component.meal

/** One stat cell: a value, its unit and a label. */
data class MealStat(val value: String, val unit: String, val label: String)
