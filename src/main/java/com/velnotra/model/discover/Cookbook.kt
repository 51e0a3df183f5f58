package com.velnotra.model.discover

/** A cookbook: a titled shelf of recipes on a creator's page. */
data class Cookbook(
    val key: String,
    val title: String,
    val recipes: List<CuratedRecipeCard>,
)
