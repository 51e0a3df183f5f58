package com.velnotra.app

import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.model.result.Outcome

// Discards an import without saving it.
internal suspend fun importDraftDiscard(importer: RecipeImporter, importId: String): Outcome<Unit> = importer.discard(importId)
