/*
 * Bundles the shares screen's event callbacks into one value, each defaulting to a no-op so a
 * caller can supply only the handlers it uses.
 */
package com.velnotra.feature.profile.ui

/**
 * Data class equality compares each lambda field, and lambdas compare by reference.
 */
data class SharesActions(
    val onBack: () -> Unit = {},
    val onTab: (SharesTab) -> Unit = {},
    val onShareWithFamily: () -> Unit = {},
    val onManage: (String) -> Unit = {},
    val onOpenReceived: (String) -> Unit = {},
    val onDismissSheet: () -> Unit = {},
    val onEmailChange: (String) -> Unit = {},
    val onPlanChange: (Boolean) -> Unit = {},
    val onRecipesChange: (Boolean) -> Unit = {},
    val onConfirmShare: () -> Unit = {},
    val onSetRecipes: (String, Boolean) -> Unit = { _, _ -> },
    val onStopSharing: (String) -> Unit = {},
    val onConfirmStop: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onDismissNotice: () -> Unit = {},
)
