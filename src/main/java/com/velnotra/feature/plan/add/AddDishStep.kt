package com.velnotra.feature.plan.add

/** The sheet's two steps: picking dishes and editing one. */
enum class AddDishStep { Pick, Edit }
