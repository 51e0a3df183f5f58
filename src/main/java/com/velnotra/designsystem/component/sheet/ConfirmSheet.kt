/*
 * Shows a yes-or-no prompt inside a modal sheet: the body text and an optional error sit in the
 * sheet content, and a confirm button and a cancel button sit in the footer. The caller owns all
 * the state. Visible, busy and error come in as parameters, and the sheet reports back only
 * through onConfirm and onDismiss. Tone affects only the confirm button: Danger gives it the
 * filled danger style and Neutral gives it the primary one. A preview at the end renders the
 * danger variant.
 */
package com.velnotra.designsystem.component.sheet

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * Reusable modal confirmation built on [VelnoTraModalSheet].
 */
@Composable
fun BoxScope.ConfirmSheet(
    visible: Boolean,
    title: String,
    body: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    tone: ConfirmTone = ConfirmTone.Neutral,
    cancelLabel: String = stringResource(R.string.confirm_cancel),
    busy: Boolean = false,
    error: String? = null,
) {
    // Don't close mid-submit.
    val requestDismiss = {
        if (!busy) {
            // This guard also covers the cancel button and any dismiss request the sheet raises,
            // so nothing closes the sheet while busy is true.
            onDismiss()
        }
    }
    // Confirm and cancel are both disabled while busy is true, so one tap cannot start a
    // second submit or leave mid-submit.
    VelnoTraModalSheet(
        visible = visible,
        onDismiss = requestDismiss,
        title = title,
        modifier = modifier,
        footer = {
            VelnoTraButton(
                text = confirmLabel,
                onClick = onConfirm,
                modifier = Modifier.fillMaxWidth(),
                style = if (tone == ConfirmTone.Danger) ButtonStyle.DangerFilled else ButtonStyle.Primary,
                size = ButtonSize.Large,
                enabled = !busy,
            )
            VelnoTraButton(
                text = cancelLabel,
                onClick = requestDismiss,
                modifier = Modifier.fillMaxWidth(),
                style = ButtonStyle.Ghost,
                size = ButtonSize.Medium,
                enabled = !busy,
            )
        },
        imeAware = true,
    ) {
        // The body and the error both take the same gutter modifier, so the two texts share one
        // horizontal inset.
        Text(
            text = body,
            modifier = Modifier.gutter(),
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.body,
        )
        // The error caption is added only when error is non-null, so the caller hides it again by
        // passing null.
        if (error != null) {
            Text(
                text = error,
                modifier = Modifier.gutter(),
                color = VelnoTraTheme.colors.danger,
                style = VelnoTraTheme.typography.caption,
            )
        }
    }
}

@VelnoTraScreenPreviews
@Composable
private fun ConfirmSheetPreview() {
    VelnoTraTheme {
        // ConfirmSheet is a BoxScope extension, so the preview must wrap it in a Box, and the
        // fixed 420 dp height gives the sheet room to render.
        androidx.compose.foundation.layout.Box(Modifier.height(420.dp)) {
            // Busy and error keep their defaults here, so the preview shows both buttons enabled
            // and no error caption.
            ConfirmSheet(
                visible = true,
                title = "Delete meal?",
                body = "This removes the meal for good.",
                confirmLabel = "Delete",
                tone = ConfirmTone.Danger,
                onConfirm = {},
                onDismiss = {},
            )
        }
    }
}
