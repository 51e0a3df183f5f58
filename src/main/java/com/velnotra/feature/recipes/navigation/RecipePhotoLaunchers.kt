package com.velnotra.feature.recipes.navigation

/**
 * Actions lanceurs de capture / galerie.
 */
internal class RecipePhotoLaunchers(
    val takePhoto: () -> Unit,
    val choosePhoto: () -> Unit,
)
