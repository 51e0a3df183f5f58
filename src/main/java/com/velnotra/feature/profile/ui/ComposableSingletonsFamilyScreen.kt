/*
 * Six internal composable lambdas each render FamilyScreen with a separate ProfileSamples member,
 * giving one fixed state of the screen per value.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.runtime.Composable

internal val familyPreview = @Composable {
    FamilyScreen(ProfileSamples.family)
}

internal val personPreview = @Composable {
    FamilyScreen(ProfileSamples.person)
}

internal val invitePreview = @Composable {
    FamilyScreen(ProfileSamples.invite)
}

internal val inviteOptionsPreview = @Composable {
    FamilyScreen(ProfileSamples.inviteOptions)
}

internal val makeAdminPreview = @Composable {
    FamilyScreen(ProfileSamples.makeAdmin)
}

internal val removePreview = @Composable {
    FamilyScreen(ProfileSamples.remove)
}
