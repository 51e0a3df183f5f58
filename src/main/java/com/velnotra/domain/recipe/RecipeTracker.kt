package com.velnotra.domain.recipe

import com.velnotra.model.meal.ImportKind
import com.velnotra.model.meal.ImportStatus
import com.velnotra.model.meal.RecipeImport

private const val UNOPENED = "SOURCE_UNAVAILABLE"

private const val PHOTO_WAIT_CHECKS = 60

private const val READY_GRACE_CHECKS = 10

/** Kinds whose failed imports can be kept out of the list (see [turnedAway]). */
internal val JUDGED_FIRST = setOf(ImportKind.VideoLink, ImportKind.PastedText)

internal val CHECK_FIRST_FIELDS = setOf("name", "ingredients", "instructions")

/** Statuses whose imports are shown in the list. */
internal val SHOWN = setOf(ImportStatus.Queued, ImportStatus.Reading, ImportStatus.Ready, ImportStatus.Failed)

/**
 * A failed link or pasted-text import that is kept out of the list: a link only when it was
 * unreadable, pasted text always.
 */
internal fun RecipeImport.turnedAway(): Boolean = kind in JUDGED_FIRST &&
    status == ImportStatus.Failed &&
    (failureReason == "UNREADABLE" || kind == ImportKind.PastedText)

/**
 * Any failed video link, whatever its failure reason. Applied alongside turnedAway when adding to
 * the list, so a failed link stays out even when its reason is not UNREADABLE.
 */
internal fun RecipeImport.failedShare(): Boolean =
    kind == ImportKind.VideoLink && status == ImportStatus.Failed

/** A pasted-text import that is ready and not yet watched. */
internal fun RecipeImport.writing(watching: Set<String>): Boolean =
    kind == ImportKind.PastedText &&
        status == ImportStatus.Ready &&
        id !in watching
