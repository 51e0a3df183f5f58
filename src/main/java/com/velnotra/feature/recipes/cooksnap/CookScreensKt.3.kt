package com.velnotra.feature.recipes.cooksnap

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.sheet.ConfirmSheet
import com.velnotra.designsystem.component.sheet.ConfirmTone
import com.velnotra.feature.recipes.R

// Stores the picked photo for the step awaiting one, then clears the pending step.
private fun onPhotoPicked(store: StepStore, context: Context, photoIndex: MutableState<Int?>, uri: Uri?) {
    val index = photoIndex.value
    if (uri != null && index != null) {
        store.setPhoto(context, index, uri)
    }
    // This is cleared even when uri is null, so a cancelled pick never leaves a step waiting for a
    // photo.
    photoIndex.value = null
}

@Composable
private fun CookRemoveConfirm(store: StepStore, index: Int?, remove: MutableState<Int?>, onExit: () -> Unit, scope: BoxScope) {
    val pending = remove.value
    // The title shows pending one-based, e.g. index 1 shows as 2. While the sheet is hidden, 0
    // fills in so the string still formats.
    ConfirmSheet(
        scope = scope,
        visible = pending != null,
        title = stringResource(R.string.cook_remove_title, (pending ?: 0) + 1),
        body = stringResource(R.string.cook_remove_body),
        confirmText = stringResource(R.string.cook_remove_confirm),
        onConfirm = {
            if (pending != null) {
                // When the step being removed is the one at index, onExit runs before the store
                // drops that step.
                if (index == pending) onExit()
                store.remove(pending)
            }
            remove.value = null
        },
        onDismiss = { remove.value = null },
        tone = ConfirmTone.Danger,
    )
}
