package com.velnotra.feature.profile.ui

// Which family bottom sheet is open, with the member it acts on and
// (for ConfirmMove) the move to confirm.
sealed interface FamilySheet {
    data object Invite : FamilySheet

    // Carries the invite's share address.
    data class InviteOptions(val address: String) : FamilySheet

    /**
     * Person and ConfirmMove name the member by its id only, not a copy of it.
     */
    data class Person(val memberId: String) : FamilySheet
    data class ConfirmMove(val memberId: String, val move: MemberMove) : FamilySheet
    data object Rename : FamilySheet
    data object Leave : FamilySheet
}
