package com.velnotra.model.family

import com.velnotra.model.Difficulty

/** A recipe as seen in the family library: summary only — no ingredients. */
data class SharedRecipeSummary(
    val ref: String,
    val name: String,
    val photoUrl: String?,
    val categories: List<String>,
    val difficulty: Difficulty?,
)
