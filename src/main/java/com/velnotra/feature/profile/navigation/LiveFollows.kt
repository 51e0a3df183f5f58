package com.velnotra.feature.profile.navigation

import com.velnotra.feature.profile.live.FollowPeopleViewModel
import com.velnotra.feature.profile.live.FollowRequestsViewModel
import com.velnotra.feature.profile.live.FollowSheetViewModel
import com.velnotra.feature.profile.live.PersonViewModel

/** Factories for the live follow view models. */
class LiveFollows(
    val sheet: () -> FollowSheetViewModel,
    val person: (userId: String) -> PersonViewModel,
    val requests: () -> FollowRequestsViewModel,
    val people: () -> FollowPeopleViewModel,
)
