package com.velnotra.feature.recipes.cooksnap

import android.content.Context
import androidx.compose.runtime.MutableState
import android.widget.Toast
import com.velnotra.model.text.resolve

/** Guarda las fotos de los pasos, avisa con un toast de cuántas se
 *  guardaron y sale solo si se guardaron todas; si no, se queda. */
private suspend fun keepPhotosAndLeave(
    context: Context,
    leave: () -> Unit,
    onStay: () -> Unit,
    saving: MutableState<Boolean>,
) {
    // With no current session the list is empty, and leaving then depends on save returning 0.
    val steps = CookSessions.current.value?.steps.orEmpty()
    val photos = steps.map { it.photo }
    val result = PhotoAlbum.save(context, photos)
    Toast.makeText(
        context,
        leavePhotosSaved(kept = result, total = photos.size).resolve(context.resources),
        Toast.LENGTH_LONG,
    ).show()
    // Saving is cleared before either callback runs, even when some photos failed.
    saving.value = false
    // Leaves only when every photo was saved: 3 of 3 leaves, while 2 of 3 stays.
    if (result == photos.size) leave() else onStay()
}
