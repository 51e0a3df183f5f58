package com.velnotra.app

import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.result.Outcome

// Saves a reviewed import.
internal suspend fun importDraftSave(
    importer: RecipeImporter,
    importId: String,
    draft: RecipeDraft,
): Outcome<RecipeDetails> = importer.save(importId, draft)
