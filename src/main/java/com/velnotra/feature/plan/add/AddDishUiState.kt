package com.velnotra.feature.plan.add

/** Matches runs of whitespace. */
internal val Whitespace = Regex("\\s+")
