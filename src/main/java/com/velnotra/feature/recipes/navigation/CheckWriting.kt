package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

// Rulează testul de scris pe poza deja făcută. Dacă nu pare să fie scris,
// rămânem pe ecran și arătăm ecranul de refacere; altfel trecem mai departe.
private suspend fun checkWriting(
    context: Context,
    uri: Uri,
    onPhoto: (Uri) -> Unit,
    checking: MutableState<Boolean>,
    noWriting: MutableState<Uri?>,
) {
    val hasWriting = ScanWriting.hasWriting(context, uri)
    checking.value = false
    // Only a definite false shows the retake screen; null from a failed check still moves on.
    if (hasWriting == false) noWriting.value = uri else onPhoto(uri)
}
