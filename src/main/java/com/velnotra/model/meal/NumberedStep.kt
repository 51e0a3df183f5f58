package com.velnotra.model.meal

/** One numbered recipe step. */
data class NumberedStep(val number: Int, val text: String)
