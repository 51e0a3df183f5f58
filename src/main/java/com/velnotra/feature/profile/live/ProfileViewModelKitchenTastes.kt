package com.velnotra.feature.profile.live

import com.velnotra.model.family.KitchenTastes
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.flow.update

/**
 * The family's kitchen tastes. A failed or empty load leaves the model
 * untouched, so the last known value is kept.
 */
internal class ProfileViewModelKitchenTastes(private val viewModel: ProfileViewModel, private val familyId: String) {
    suspend fun load() {
        // A failure and a null success both give null here, so neither replaces the stored tastes.
        val kitchenTastes: KitchenTastes? =
            (viewModel.tastes?.get(familyId) as? Outcome.Success)?.value
        if (kitchenTastes != null) viewModel.model.update { it.copy(kitchenTastes = kitchenTastes) }
    }
}
