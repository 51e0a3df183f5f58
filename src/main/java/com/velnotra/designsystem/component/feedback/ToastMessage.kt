/*
 * Immutable payload for one toast: text plus an optional icon, action and detail line.
 */
package com.velnotra.designsystem.component.feedback

import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons

/**
 * The id defaults to System.nanoTime(), so two toasts with identical fields usually still differ.
 */
data class ToastMessage(
    val text: String,
    val icon: VelnoTraIconSpec? = VelnoTraIcons.circleCheck,
    val actionLabel: String? = null,
    val onAction: (() -> Unit)? = null,
    val id: Long = System.nanoTime(),
    val detail: String? = null,
)
