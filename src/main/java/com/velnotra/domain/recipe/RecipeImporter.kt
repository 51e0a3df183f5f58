/*
 * Checks user input for recipe imports (links, pasted text, draft descriptions and photos) and
 * then passes it to the repository, always scoped to the family id given at construction. Input
 * that fails a check gets an Outcome.Failure with DataError.Rejected and one of the companion's
 * code strings, and the repository is not called. The other calls pass straight through to the
 * repository. follow returns a cold flow that re-reads one import on a timer and emits progress
 * until the import reaches a final status or a failure that won't change.
 */
package com.velnotra.domain.recipe

import com.velnotra.data.repository.RecipeImportRepository
import com.velnotra.model.meal.ImportChange
import com.velnotra.model.meal.ImportStatus
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.RecipeImport
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import java.net.URI
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * pollMillis is both the normal wait between polls and the starting backoff, maxBackoffMillis caps
 * the backoff, and slowAfterPolls is the poll count at which a still-reading import is marked
 * slow.
 */
class RecipeImporter(
    private val familyId: String,
    private val repository: RecipeImportRepository,
    private val pollMillis: Long = 2_000L,
    private val maxBackoffMillis: Long = 15_000L,
    private val slowAfterPolls: Int = 30,
) {

    suspend fun fromLink(text: String): Outcome<RecipeImport> {
        // Text with no usable http(s) link fails with LINK_INVALID and the repository is not
        // called.
        val link = linkIn(text) ?: return Outcome.Failure(DataError.Rejected(LINK_INVALID, ""))
        return repository.fromLink(familyId, link)
    }

    suspend fun fromText(text: String): Outcome<RecipeImport> {
        // Length is measured after trimming, so 19 real characters padded with spaces are still
        // too short.
        val trimmed = text.trim()
        return when {
            // Both bounds are inclusive: 20 and 12,000 characters are accepted.
            trimmed.length < MIN_TEXT -> Outcome.Failure(DataError.Rejected(TEXT_TOO_SHORT, ""))
            trimmed.length > MAX_TEXT -> Outcome.Failure(DataError.Rejected(TEXT_TOO_LONG, ""))
            else -> repository.fromText(familyId, trimmed)
        }
    }

    suspend fun draft(text: String): Outcome<RecipeImport> {
        val description = text.trim()
        return when {
            // Uses the same limits as fromText but its own rejection codes, and calls
            // draftFromText instead.
            description.length < MIN_TEXT -> Outcome.Failure(DataError.Rejected(DRAFT_TOO_SHORT, ""))
            description.length > MAX_TEXT -> Outcome.Failure(DataError.Rejected(DRAFT_TOO_LONG, ""))
            else -> repository.draftFromText(familyId, description)
        }
    }

    suspend fun fromPhoto(photo: ScanPhoto): Outcome<RecipeImport> = when {
        // A photo of exactly MAX_PHOTO_BYTES is accepted, and one byte more is rejected.
        photo.bytes.isEmpty() -> Outcome.Failure(DataError.Rejected(PHOTO_UNREADABLE, ""))
        photo.bytes.size > MAX_PHOTO_BYTES -> Outcome.Failure(DataError.Rejected(PHOTO_TOO_LARGE, ""))
        else -> repository.fromPhoto(familyId, photo)
    }

    suspend fun get(importId: String): Outcome<RecipeImport> = repository.get(familyId, importId)

    suspend fun save(importId: String, draft: RecipeDraft): Outcome<RecipeDetails> =
        repository.save(familyId, importId, draft)

    suspend fun update(importId: String, change: ImportChange): Outcome<RecipeImport> =
        repository.update(familyId, importId, change)

    suspend fun discard(importId: String): Outcome<Unit> = repository.discard(familyId, importId)

    suspend fun recent(): Outcome<List<RecipeImport>> = repository.recent(familyId)

    suspend fun waiting(): Outcome<List<RecipeImport>> =
        when (val outcome = repository.recent(familyId)) {
            is Outcome.Success -> Outcome.Success(outcome.value.filter { it.status == ImportStatus.Ready })
            is Outcome.Failure -> outcome
        }

    // Polls the import until it reaches a final state, backing off while the server is unreachable.
    fun follow(importId: String): Flow<ImportProgress> = flow {
        // polls counts every loop pass, failed reads included, so with the defaults the slow flag
        // appears after about 30 polls of 2 s, or roughly a minute.
        var polls = 0
        var backoff = pollMillis
        var last: RecipeImport? = null
        while (true) {
            when (val got = repository.get(familyId, importId)) {
                is Outcome.Success -> {
                    val progressed = got.value
                    last = progressed
                    // A successful read resets the backoff, so one network blip doesn't slow later
                    // polls.
                    backoff = pollMillis
                    when (progressed.status) {
                        ImportStatus.Queued, ImportStatus.Reading ->
                            emit(ImportProgress.Reading(progressed, slow = polls >= slowAfterPolls))
                        ImportStatus.Ready -> {
                            emit(ImportProgress.Ready(progressed))
                            return@flow
                        }
                        ImportStatus.Failed -> {
                            emit(ImportProgress.Failed(progressed))
                            return@flow
                        }
                        ImportStatus.Saved -> {
                            emit(ImportProgress.Saved(progressed))
                            return@flow
                        }
                    }
                }
                is Outcome.Failure -> when (val error = got.error) {
                    is DataError.NotFound, is DataError.NotAllowed, DataError.SessionExpired -> {
                        // Missing, forbidden and expired-session errors end the flow at once,
                        // because polling again would not help.
                        emit(ImportProgress.Gone(error))
                        return@flow
                    }
                    else -> {
                        // Passes along the last import read successfully, or null if no read has
                        // succeeded yet.
                        emit(ImportProgress.Unreachable(error, last))
                        // Doubling happens before the delay, so the first failure already waits 4
                        // s; with the defaults the waits go 4 s, 8 s, 15 s, 15 s.
                        backoff = (backoff * 2).coerceAtMost(maxBackoffMillis)
                    }
                }
            }
            polls++
            delay(backoff)
        }
    }

    companion object {
        const val MAX_TEXT = 12_000

        const val MIN_TEXT = 20

        /**
         * 10 MiB, that is 10,485,760 bytes.
         */
        const val MAX_PHOTO_BYTES = 10 * 1024 * 1024

        /**
         * These strings are the reason codes carried by DataError.Rejected.
         */
        const val TEXT_TOO_SHORT = "TEXT_TOO_SHORT"
        const val TEXT_TOO_LONG = "TEXT_TOO_LONG"
        const val DRAFT_TOO_SHORT = "DRAFT_TOO_SHORT"
        const val DRAFT_TOO_LONG = "DRAFT_TOO_LONG"
        const val PHOTO_UNREADABLE = "PHOTO_UNREADABLE"
        const val PHOTO_TOO_LARGE = "PHOTO_TOO_LARGE"
        const val LINK_INVALID = "LINK_INVALID"

        // Picks the first http(s) link in the text and returns it as an https link, or null.
        fun linkIn(raw: String?): String? =
            raw?.split(Regex("\\s+"))
                ?.firstOrNull { it.startsWith("https://", ignoreCase = true) || it.startsWith("http://", ignoreCase = true) }
                ?.trimEnd('.', ',', ')')
                ?.let { runCatching { URI(it) }.getOrNull() }
                ?.takeIf { !it.host.isNullOrBlank() }
                ?.let {
                    when {
                        it.scheme.equals("http", ignoreCase = true) -> "https" + it.toString().substring(4)
                        it.scheme.equals("https", ignoreCase = true) -> it.toString()
                        else -> null
                    }
                }
    }
}
