/*
 * Fetches the family share list through the model's sharing source and passes its Outcome through.
 */
package com.velnotra.feature.stories.live

import com.velnotra.model.family.FamilyShare
import com.velnotra.model.result.Outcome

internal suspend fun loadFamilyShares(model: StoryCreateViewModel): Outcome<List<FamilyShare>> =
    model.sharing.sharing()
