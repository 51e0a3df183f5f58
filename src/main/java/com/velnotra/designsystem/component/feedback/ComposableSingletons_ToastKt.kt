/*
 * Holds one column-content lambda that stacks three VelnoTraToast samples. Each is built from a
 * ToastMessage with a different optional part: an Undo action with a no-op handler, an icon alone,
 * and an icon with a detail line.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velnotra.designsystem.icon.VelnoTraIcons

object ComposableSingletons_ToastKt {
    internal val `lambda-1` : @Composable ColumnScope.() -> Unit = {
        VelnoTraToast(
            message = ToastMessage(
                text = "Bhel puri added to Snacks",
                actionLabel = "Undo",
                onAction = { }
            )
        )
        VelnoTraToast(
            message = ToastMessage(
                text = "Invitation link copied",
                icon = VelnoTraIcons.copy,
            )
        )
        VelnoTraToast(
            message = ToastMessage(
                text = "Suggestion sent",
                icon = VelnoTraIcons.check,
                detail = "Your family has been told",
            )
        )
    }
}
