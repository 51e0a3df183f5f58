package com.velnotra.feature.recipes.cooksnap

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.flow.StateFlow
import java.io.File
import java.util.UUID

/**
 * The seam the Cook Steps screen edits through.
 */
interface StepStore {

    val steps: StateFlow<List<CookStep>?>

    fun addPhoto(file: File)

    fun replacePhoto(index: Int, file: File)

    fun addWritten()

    fun setText(index: Int, text: String)

    fun remove(index: Int)

    fun reorder(photos: List<String>)

    fun newPhotoFile(): File

    /** Copy each picked photo into a new photo file and add it; failed or empty copies are skipped. */
    fun addPicked(context: Context, uris: List<Uri>) {
        uris.forEach { uri ->
            val out = newPhotoFile()
            // Failures are caught per photo, so one unreadable pick does not stop the rest.
            runCatching {
                // A null stream leaves the file empty, and the length check then skips it.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    out.outputStream().use { input.copyTo(it) }
                }
            }.onSuccess { if (out.length() > 0) addPhoto(out) }
        }
    }

    /** Copy the chosen photo into this step's slot. */
    fun setPhoto(context: Context, index: Int, uri: Uri) {
        val out = newPhotoFile()
        // On a failed or empty copy, the step keeps its current photo.
        runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                out.outputStream().use { input.copyTo(it) }
            }
        }.onSuccess { if (out.length() > 0) replacePhoto(index, out) }
    }

    /**
     * Each noPhoto() value is unique, so no two photo-less steps share one. isLocal also needs a
     * leading slash.
     */
    companion object {
        /** Sentinel photo value: "this step has no photo", distinct from a real file. */
        private const val NO_PHOTO = "nophoto:"

        /** Mint a unique "no photo" marker. */
        fun noPhoto(): String = NO_PHOTO + UUID.randomUUID()

        /** Whether [photo] is a real image, not the no-photo marker. */
        fun hasPhoto(photo: String): Boolean = !photo.startsWith(NO_PHOTO)

        /** Whether [photo] is a real image given as an absolute path. */
        fun isLocal(photo: String): Boolean = hasPhoto(photo) && photo.startsWith("/")
    }
}
