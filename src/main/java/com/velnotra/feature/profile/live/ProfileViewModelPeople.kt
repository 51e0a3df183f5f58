package com.velnotra.feature.profile.live

import com.velnotra.domain.profile.HouseholdSnapshot
import com.velnotra.model.result.Outcome

/** The household snapshot, loaded with the caller's admin rights. */
internal class ProfileViewModelPeople(private val viewModel: ProfileViewModel) {
    /**
     * Admin rights are read again on every load, not cached here.
     */
    suspend fun load(): Outcome<HouseholdSnapshot> =
        viewModel.household.load(viewModel.isAdmin())
}
