/*
 * Loads the household snapshot through the model's household source, calling load with true.
 */
package com.velnotra.feature.stories.live

import com.velnotra.domain.profile.HouseholdSnapshot
import com.velnotra.model.result.Outcome

internal suspend fun loadHousehold(model: StoryCreateViewModel): Outcome<HouseholdSnapshot> =
    model.household.load(true)
