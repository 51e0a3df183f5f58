/*
 * Bundles the suggestion detail callbacks, each defaulting to a no-op so callers supply only the
 * handlers they need.
 */
package com.velnotra.feature.plan.suggest

data class SuggestionDetailActions(
    val onDismiss: () -> Unit = {},
    val onToggleLike: (anyLiked: Boolean) -> Unit = {},
    val onCommentChange: (String) -> Unit = {},
    val onComment: (String) -> Unit = {},
    val onAccept: () -> Unit = {},
    val onDecline: () -> Unit = {},
    val onWithdraw: () -> Unit = {},
)
