package com.velnotra.feature.recipes.live

import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Uploads all [paths] in parallel, limited by [gate] and reusing cached keys, returning their keys in input order (null where nothing was uploaded). */
internal suspend fun uploadAllPaths(
    model: RecipeEditViewModel,
    paths: List<String>,
    gate: Semaphore,
    read: suspend (String) -> ScanPhoto?,
): List<String?> = coroutineScope {
    paths.map { path ->
        async {
            // The permit covers both reading and uploading.
            gate.withPermit {
                // A cached key skips reading and uploading. Empty bytes or a failed upload give
                // null and cache nothing, so a later call retries that path.
                model.stepUploads[path] ?: (read(path)?.takeIf { it.bytes.isNotEmpty() })
                    ?.let { model.recipes.uploadPhoto(model.familyId, it) as? Outcome.Success }
                    ?.value
                    ?.also { model.stepUploads[path] = it }
            }
        }
    }.awaitAll()
}
