package com.velnotra.feature.profile.ui

/** Navigation and action callbacks for the profile screens. */
data class ProfileActions(
    val onBack: (() -> Unit)? = null,
    val onFamily: () -> Unit = {},
    val onInviteFamily: () -> Unit = {},
    val onFollow: () -> Unit = {},
    val onActivity: () -> Unit = {},
    val onTastes: () -> Unit = {},
    val onSharing: () -> Unit = {},
    val onNotifications: () -> Unit = {},
    val onLanguage: () -> Unit = {},
    val onAccount: () -> Unit = {},
    val onHelp: () -> Unit = {},
    val onAbout: () -> Unit = {},
    val onSignOut: () -> Unit = {},
    val onConfirmSignOut: () -> Unit = {},
    val onDismissSignOut: () -> Unit = {},
    val onRefresh: (() -> Unit)? = null,
    // Photo menu.
    val onPhoto: () -> Unit = {},
    val onChoosePhoto: () -> Unit = {},
    val onRemovePhoto: () -> Unit = {},
    val onDismissPhotoSheet: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
)
