package com.velnotra.feature.recipes.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve

/**
 * The paste-link bottom sheet. A VelnoTraModalSheet with one recipe URL field and a single
 * full-width go button, enabled while [PasteLinkUi.canGo] is true.
 */
@Composable
private fun PasteLinkSheet(
        scope: BoxScope,
        ui: PasteLinkUi?,
        actions: RecipeLibraryActions,
) {
    // Keep the last non-null content: the visibility flag below turns false once ui is
    // null, while the sheet keeps showing this snapshot.
    val frozen = remember { mutableStateOf(ui) }
    // Only a non-null ui overwrites the snapshot, so a null ui leaves the last text and canGo in
    // place rather than clearing them.
    if (ui != null) frozen.value = ui
    val content = frozen.value
    // The snapshot is null only until the first non-null ui reaches this composition, and nothing
    // is drawn until then.
    if (content == null) return
    // Visibility follows the live ui while the body and footer read the snapshot, so the sheet can
    // go hidden still showing its last content.
    scope.VelnoTraModalSheet(
            visible = ui != null,
            onDismiss = actions.onPasteLinkClose,
            debugTitle = stringResource(R.string.recipes_add_paste_link),
            subtitle = stringResource(R.string.recipes_paste_link_subtitle),
            dismissOnEmptyTap = true,
            footer = {
                VelnoTraButton(
                        label = stringResource(R.string.recipes_paste_go),
                        onClick = actions.onPasteLinkGo,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = content.canGo,
                        contentDescription = stringResource(R.string.recipes_paste_link_go_action),
                )
            },
    ) {
        // The field is controlled: it shows content.text, and each edit goes out through
        // onPasteLinkChange instead of being kept here.
        VelnoTraTextField(
                value = content.text,
                onValueChange = actions.onPasteLinkChange,
                label = stringResource(R.string.recipes_paste_link_label),
                modifier = Modifier.gutter(),
                placeholder = "https://…",
                keyboardType = KeyboardType.Uri,
        )
    }
}

/**
 * The paste-text bottom sheet — [PasteLinkSheet]'s sibling: one multi-line field for a
 * recipe typed or pasted as plain text, with an optional hint below it, and a single go
 * button enabled while [PasteTextUi.canGo] is true.
 */
@Composable
private fun PasteTextSheet(
        scope: BoxScope,
        ui: PasteTextUi?,
        actions: RecipeLibraryActions,
) {
    // Same last-non-null snapshot as the link sheet.
    val frozen = remember { mutableStateOf(ui) }
    // Only a non-null ui replaces the snapshot, as in the link sheet.
    if (ui != null) frozen.value = ui
    val content = frozen.value
    if (content == null) return
    scope.VelnoTraModalSheet(
            visible = ui != null,
            onDismiss = actions.onPasteTextClose,
            debugTitle = stringResource(R.string.recipes_add_paste_text),
            subtitle = stringResource(R.string.recipes_paste_text_subtitle),
            dismissOnEmptyTap = true,
            footer = {
                VelnoTraButton(
                        label = stringResource(R.string.recipes_paste_go),
                        onClick = actions.onPasteTextGo,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = content.canGo,
                        contentDescription = stringResource(R.string.recipes_paste_text_go_action),
                )
            },
    ) {
        // With singleLine false and six minimum lines, pasted line breaks stay in the text, and
        // supportingText is null when there is no hint.
        VelnoTraTextField(
                value = content.text,
                onValueChange = actions.onPasteTextChange,
                label = stringResource(R.string.recipes_paste_text_label),
                modifier = Modifier.gutter(),
                placeholder = stringResource(R.string.recipes_paste_text_hint),
                supportingText = content.hint?.resolve(),
                singleLine = false,
                minLines = 6,
        )
    }
}
