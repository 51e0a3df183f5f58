/*
 * Holds one editable list of cook steps in a StateFlow that is null while no edit is open. open
 * points new photo files at a cache folder and keeps a path-to-id map, close deletes that folder's
 * files and nulls the list, and every edit goes through update.
 */
package com.velnotra.feature.recipes.cooksnap

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** In-memory editor buffer of cook steps — see [StepStore]. */
object EditSteps : StepStore {
    private val state = MutableStateFlow<List<CookStep>?>(null)
    override val steps: StateFlow<List<CookStep>?> = state.asStateFlow()

    private var dir: File? = null

    /** The stored id of each original photo, keyed by its file path. */
    private var photoIds: Map<String, String> = emptyMap()

    fun open(context: Context, steps: List<CookStep>, photoIds: Map<String, String>) {
        // Closing first deletes files left from a previous edit before the new list is set.
        close()
        dir = File(context.cacheDir, "edit-steps").apply { mkdirs() }
        this.photoIds = photoIds
        state.value = steps
    }

    fun photoIdOf(photo: String): String? = photoIds[photo]

    fun close() {
        dir?.listFiles()?.forEach { it.delete() }
        state.value = null
        // photoIds are not cleared here.
    }

    override fun newPhotoFile(): File {
        // Throws until open has set the folder.
        val folder = requireNotNull(dir)
        return File(folder, "step-${System.currentTimeMillis()}.jpg")
    }

    override fun addPhoto(file: File) = update { it + CookStep(photo = file.absolutePath) }

    override fun addWritten() = update { it + CookStep(photo = StepStore.noPhoto()) }

    override fun replacePhoto(index: Int, file: File) =
        update { steps -> steps.mapIndexed { i, s -> if (i == index) s.copy(photo = file.absolutePath) else s } }

    override fun setText(index: Int, text: String) =
        update { steps -> steps.mapIndexed { i, s -> if (i == index) s.copy(text = text) else s } }

    /**
     * Listed photos come first in list order and unlisted steps follow in their old order, so
     * steps a,b,c with photos [c,a] become c,a,b.
     */
    override fun reorder(photos: List<String>) = update { steps ->
        photos.mapNotNull { p -> steps.find { it.photo == p } } + steps.filter { it.photo !in photos }
    }

    override fun remove(index: Int) = update { steps -> steps.filterIndexed { i, _ -> i != index } }

    private fun update(f: (List<CookStep>) -> List<CookStep>) {
        // While the list is null, edits are dropped.
        state.value = state.value?.let(f)
    }
}
