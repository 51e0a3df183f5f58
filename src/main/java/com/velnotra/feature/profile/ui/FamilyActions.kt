package com.velnotra.feature.profile.ui

/**
 * The bundled action callbacks for the family screen. Every callback defaults to a no-op,
 * so callers only pass the ones they handle.
 */
data class FamilyActions(
    val onBack: () -> Unit = {},
    val onRename: () -> Unit = {},
    val onInvite: () -> Unit = {},
    val onOpenMember: (String) -> Unit = {},
    val onInviteOptions: (String) -> Unit = {},
    val onLeave: () -> Unit = {},
    val onDismissSheet: () -> Unit = {},
    // Invite sheet (composer)
    val onInviteNameChange: (String) -> Unit = {},
    val onInvitePhoneChange: (String) -> Unit = {},
    val onPickContact: () -> Unit = {},
    val onContactPicked: (String, String) -> Unit = { _, _ -> },
    val onInviteEmailChange: (String) -> Unit = {},
    val onInviteByEmail: (Boolean) -> Unit = {},
    val onInviteRoleChange: (Boolean) -> Unit = {},
    val onSendInvite: () -> Unit = {},
    val onInviteAsQr: () -> Unit = {},
    val onShowQr: (String) -> Unit = {},
    val onCloseQr: () -> Unit = {},
    val onQrAsMessage: () -> Unit = {},
    // Member options sheet
    val onMakeAdmin: (String) -> Unit = {},
    val onMakeMember: (String) -> Unit = {},
    val onRemoveMember: (String) -> Unit = {},
    val onConfirmMove: () -> Unit = {},
    val onCopyLink: (String) -> Unit = {},
    val onShareInvite: (String) -> Unit = {},
    val onShared: () -> Unit = {},
    val onResend: (String) -> Unit = {},
    val onWithdraw: (String) -> Unit = {},
    val onRenameChange: (String) -> Unit = {},
    val onSaveRename: () -> Unit = {},
    val onConfirmLeave: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
    /** Opens the Invite sheet; null when no such action is provided. */
    val onOpenInvite: (() -> Unit)? = null,
)
