/*
 * Renames the household using the rename text held in the model when called.
 */
package com.velnotra.feature.profile.live

import com.velnotra.model.result.Outcome

internal suspend fun FamilyViewModel.renameHousehold(): Outcome<Unit> = household.rename(model.value.renameText)
