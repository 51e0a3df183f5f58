package com.velnotra.feature.recipes.cooksnap

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Owns the single in-progress session, persisted as JSON under `filesDir/cooking` so a cook can
 * be killed mid-session and recover its steps and half-written recipe.
 */
object CookSessions : StepStore {
    private val _current = MutableStateFlow<CookSession?>(null)
    val current: StateFlow<CookSession?> = _current.asStateFlow()

    /** The ordered steps of the current session. */
    private val _steps = MutableStateFlow<List<CookStep>?>(null)
    override val steps: StateFlow<List<CookStep>?> = _steps.asStateFlow()

    private var dir: File? = null
    private val json = Json { ignoreUnknownKeys = true }

    /** Point at a scratch dir and recover any session left behind by a killed process. */
    fun init(context: Context) {
        // Repeated calls keep the first dir and do not reload from disk.
        if (dir != null) return
        dir = File(context.filesDir, "cooking").apply { mkdirs() }
        // A missing or undecodable file yields no session instead of throwing.
        _current.value = runCatching {
            json.decodeFromString<CookSession>(File(dir!!, "session.json").readText())
        }.getOrNull()
            // A recovered step whose photo file vanished is a broken frame, so drop the step with
            // it; a step without a photo is never an orphan.
            ?.let { s ->
                s.copy(steps = s.steps.filterNot { StepStore.hasPhoto(it.photo) && !File(it.photo).exists() })
            }
        _steps.value = _current.value?.steps
    }

    /** A fresh file in the scratch dir for a new step photo. */
    override fun newPhotoFile(): File = File.createTempFile("step-", ".jpg", requireNotNull(dir))

    /** Commit a newly shot image to the session as a step (tells written later). */
    override fun addPhoto(file: File) = update {
        (it ?: CookSession(System.currentTimeMillis()))
            .let { s -> s.copy(steps = s.steps + CookStep(photo = file.absolutePath)) }
    }

    /** Tell the story without shooting — append a text-only step. */
    override fun addWritten() = update {
        // Without a session this does nothing; only addPhoto starts one.
        it?.copy(steps = it.steps + CookStep(photo = StepStore.noPhoto()))
    }

    /** Swap a step's picture for a fresh shot — the words stay. */
    override fun replacePhoto(index: Int, file: File) = update {
        it?.copy(
            steps = it.steps.mapIndexed { i, s ->
                if (i == index) {
                    File(s.photo).delete()
                    s.copy(photo = file.absolutePath)
                } else {
                    s
                }
            },
        )
    }

    /** Set or edit a step's caption. */
    override fun setText(index: Int, text: String) = update {
        it?.copy(steps = it.steps.mapIndexed { i, s -> if (i == index) s.copy(text = text) else s })
    }

    /** Move a step by [by] places; a target out of range leaves the session as is. */
    fun move(index: Int, by: Int) = update {
        val to = index + by
        if (it == null || to !in it.steps.indices) {
            it
        } else {
            it.copy(
                steps = with(it.steps.toMutableList()) {
                    // After removeAt the list is one shorter, so inserting at to still lands the
                    // step at final index to: [A,B,C] moved 0 by 2 gives [B,C,A].
                    add(to, removeAt(index))
                    this
                },
            )
        }
    }

    /** Adopt a new order, matching steps by photo path so captions stay with their frames; unlisted steps go last. */
    override fun reorder(photos: List<String>) = update {
        it?.let { s ->
            val dropped = s.steps.filter { step -> step.photo !in photos }
            // Example: steps a,b,c with photos [c,a] gives c,a,b. Listed paths matching no step
            // are skipped.
            it.copy(steps = photos.mapNotNull { p -> s.steps.firstOrNull { step -> step.photo == p } } + dropped)
        }
    }

    /** Drop a step and its file. */
    override fun remove(index: Int) = update {
        // The file is deleted before the list is filtered. An out-of-range index deletes nothing
        // and leaves steps unchanged.
        it?.let { s -> s.steps.getOrNull(index)?.let { step -> File(step.photo).delete() } }
        it?.copy(steps = it.steps.filterIndexed { i, _ -> i != index })
    }

    /**
     * An existing draft is kept; an empty one is created only when none exists.
     */
    fun startRecipe() = update { it?.copy(draft = it.draft ?: CookDraft()) }

    /** Persist the recipe under construction; an unchanged draft leaves the session as is. */
    fun saveDraft(draft: CookDraft) = update {
        if (it == null || it.draft == draft) it else it.copy(draft = draft)
    }

    /** Abort the session, deleting everything in the scratch dir. */
    fun discard() {
        dir?.listFiles()?.forEach { it.delete() }
        _current.value = null
        _steps.value = null
    }

    /**
     * Every mutation goes through here, so steps always mirrors current and the file always holds
     * the latest state.
     */
    private fun update(f: (CookSession?) -> CookSession?) {
        val next = f(_current.value)
        _current.value = next
        _steps.value = next?.steps
        // Before init there is no dir, so changes stay in memory only.
        val d = dir ?: return
        val file = File(d, "session.json")
        if (next == null) {
            file.delete()
        } else {
            val tmp = File(d, "session.json.tmp")
            tmp.writeText(json.encodeToString(next))
            tmp.renameTo(file)
        }
    }
}
