/*
 * Pairs a day Int with a slot Int, and as a data class compares equal by value.
 */
package com.velnotra.feature.recipes.ui

data class PlanPick(val day: Int, val slot: Int)
