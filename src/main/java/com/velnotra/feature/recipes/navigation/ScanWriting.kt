package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// Verifică, cu ML Kit pe dispozitiv, dacă pe o fotografie se vede text scris
// (cel puțin MIN_LINES rânduri). Întoarce null când recunoașterea eșuează.
object ScanWriting {

    // Câte rânduri de text trebuie să vedem ca poza să conteze ca scrisă.
    private const val MIN_LINES = 3

    /**
     * Any thrown error, such as an unreadable photo, yields null, so callers get true, false or
     * unknown.
     */
    suspend fun hasWriting(context: Context, photo: Uri): Boolean? = runCatching {
        val image = InputImage.fromFilePath(context, photo)
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        try {
            val text = suspendCancellableCoroutine<Text?> { cont ->
                recognizer.process(image)
                    .addOnSuccessListener { cont.resume(it) }
                    .addOnFailureListener { cont.resume(null) }
            } ?: return@runCatching null
            // Lines are counted across all blocks: blocks with 1 and 2 lines total 3 and pass.
            text.textBlocks.sumOf { it.lines.size } >= MIN_LINES
        } finally {
            // Runs on every path, including the early null return.
            recognizer.close()
        }
    }.getOrNull()
}
