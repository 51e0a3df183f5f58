package com.velnotra.feature.discover.ui

import com.velnotra.model.discover.Cookbook
import com.velnotra.model.discover.CuratedRecipeCard

/**
 * User intents for the creator screen. Every callback defaults to doing nothing.
 *
 * @property onBack Navigates back.
 * @property onRetry Retries loading.
 * @property onOpenRecipe Opens a curated recipe card.
 * @property onOpenCookbook Opens a cookbook.
 * @property onSearch Opens search.
 * @property onOpenLink Opens a link.
 */
public data class CreatorActions(
    val onBack: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onOpenRecipe: (CuratedRecipeCard) -> Unit = {},
    val onOpenCookbook: (Cookbook) -> Unit = {},
    val onSearch: () -> Unit = {},
    val onOpenLink: (String) -> Unit = {},
)
