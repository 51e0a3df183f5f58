/*
 * Groups the invite screen's sixteen event callbacks into one value that UI code can pass around.
 */
package com.velnotra.feature.profile.ui

/**
 * Each callback defaults to a no-op, so callers set only the handlers they need.
 */
data class InviteFamilyActions(
    val onChooseContacts: () -> Unit = {},
    val onAllowContacts: () -> Unit = {},
    val onTypeInstead: () -> Unit = {},
    val onBack: () -> Unit = {},
    val onClose: () -> Unit = {},
    val onToggle: (Long) -> Unit = {},
    val onQuery: (String) -> Unit = {},
    val onSend: () -> Unit = {},
    val onTypedName: (String) -> Unit = {},
    val onTypedAddress: (String) -> Unit = {},
    val onSendTyped: () -> Unit = {},
    val onRole: (Boolean) -> Unit = {},
    val onShare: (String) -> Unit = {},
    val onShared: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onInviteMore: () -> Unit = {},
)
