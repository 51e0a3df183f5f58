package com.velnotra.feature.profile.navigation

import com.velnotra.domain.app.UpdateCheck
import com.velnotra.domain.google.GoogleSignIn
import com.velnotra.feature.profile.live.AccountViewModel
import com.velnotra.feature.profile.live.ActivityViewModel
import com.velnotra.feature.profile.live.FamilyViewModel
import com.velnotra.feature.profile.live.InviteFamilyViewModel
import com.velnotra.feature.profile.live.KitchenTastesViewModel
import com.velnotra.feature.profile.live.NotificationsViewModel
import com.velnotra.feature.profile.live.ProfileViewModel
import com.velnotra.feature.profile.live.ReceivedViewModel
import com.velnotra.feature.profile.live.SharedRecipeViewModel
import com.velnotra.feature.profile.live.SharedRecipesViewModel
import com.velnotra.feature.profile.live.SharesViewModel

// Supplies each screen's production view model for the host to inject.
class LiveProfile(
    val root: () -> ProfileViewModel,
    val family: () -> FamilyViewModel,
    val activity: () -> ActivityViewModel,
    val notifications: () -> NotificationsViewModel,
    val account: () -> AccountViewModel,
    val tastes: () -> KitchenTastesViewModel,
    val shares: () -> SharesViewModel,
    val received: (String, String, String?) -> ReceivedViewModel,
    val sharedRecipes: (String, String) -> SharedRecipesViewModel,
    val sharedRecipe: (String, String, String, String) -> SharedRecipeViewModel,
    val openInvite: () -> Unit = {},
    val updateCheck: UpdateCheck? = null,
    val inviteFamily: (() -> InviteFamilyViewModel)? = null,
    val google: GoogleSignIn? = null,
)
