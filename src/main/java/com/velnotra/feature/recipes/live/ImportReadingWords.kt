package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.R
import com.velnotra.model.meal.ImportKind
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

/**
 * Video links and web pages share one wording while sending; readingStage tells them apart.
 */
internal fun sendingStage(kind: ImportKind): UiText = uiText(
    when (kind) {
        ImportKind.PhotoScan -> R.string.recipes_reading_sending_photo
        ImportKind.PastedText -> R.string.recipes_reading_sending_text
        ImportKind.VideoLink, ImportKind.WebPage -> R.string.recipes_reading_sending_link
    },
)

internal fun readingStage(kind: ImportKind): UiText = uiText(
    when (kind) {
        ImportKind.PhotoScan -> R.string.recipes_reading_reading_photo
        ImportKind.PastedText -> R.string.recipes_reading_reading_text
        ImportKind.VideoLink -> R.string.recipes_reading_reading_video
        ImportKind.WebPage -> R.string.recipes_reading_reading_page
    },
)

/** The message shown while reading, chosen by connection state and source. */
internal fun readingMessage(offline: Boolean, slow: Boolean, photo: Boolean): UiText = uiText(
    when {
        // Order matters: offline wins over slow, and both win over photo, so a slow photo reading
        // gets the slow message.
        offline -> R.string.recipes_reading_message_offline
        slow -> R.string.recipes_reading_message_slow
        photo -> R.string.recipes_reading_message_photo
        else -> R.string.recipes_reading_message
    },
)

/** Title for the reading screen: the kind of source, or the link's name. */
internal fun readingTitle(kind: ImportKind, host: String?): UiText = when {
    // Video links and web pages fall to linkTitle, so a null host gives the generic link title.
    kind == ImportKind.PhotoScan -> uiText(R.string.recipes_reading_title_photo)
    kind == ImportKind.PastedText -> uiText(R.string.recipes_reading_title_text)
    else -> linkTitle(host)
}

/** The line under a reading title: the link itself, or for a pasted text or photo, said plainly. */
internal fun readingSourceLine(kind: ImportKind, url: String?): UiText? = when {
    // For either link kind a null url gives null, so no source line is shown.
    kind == ImportKind.PhotoScan -> uiText(R.string.recipes_reading_source_photo)
    kind == ImportKind.PastedText -> uiText(R.string.recipes_reading_source_text)
    else -> url?.let(::rawText)
}

/** A title for a link: the given name, or a generic link title. */
internal fun linkTitle(name: String?): UiText =
    name?.let(::rawText) ?: uiText(R.string.recipes_reading_title_link)

/** The label for trying another source; null for pasted text. */
internal fun anotherLabel(kind: ImportKind): UiText? = when (kind) {
    ImportKind.PhotoScan -> uiText(R.string.recipes_problem_another_photo)
    // Pasted text has no other source to try, so no label is offered.
    ImportKind.PastedText -> null
    ImportKind.VideoLink, ImportKind.WebPage -> uiText(R.string.recipes_problem_another_link)
}

/** The "could not find a recipe" body, worded for where the text came from. */
internal fun noRecipeBody(kind: ImportKind): UiText = uiText(
    when (kind) {
        ImportKind.PhotoScan -> R.string.recipes_problem_none_photo
        ImportKind.PastedText -> R.string.recipes_problem_none_text
        ImportKind.VideoLink -> R.string.recipes_problem_none_video
        ImportKind.WebPage -> R.string.recipes_problem_none_page
    },
)

internal fun unopenedTitle(kind: ImportKind): UiText = uiText(
    when (kind) {
        ImportKind.PhotoScan -> R.string.recipes_problem_unopened_title_photo
        ImportKind.PastedText -> R.string.recipes_problem_unopened_title_text
        ImportKind.VideoLink -> R.string.recipes_problem_unopened_title_video
        ImportKind.WebPage -> R.string.recipes_problem_unopened_title_page
    },
)

/**
 * Only web pages get their own body; the other three kinds share one.
 */
internal fun unopenedBody(kind: ImportKind): UiText = uiText(
    if (kind == ImportKind.WebPage) R.string.recipes_problem_unopened_page
    else R.string.recipes_problem_unopened_other,
)

internal fun notEnoughBody(kind: ImportKind): UiText = uiText(
    when (kind) {
        ImportKind.PhotoScan -> R.string.recipes_problem_not_enough_photo
        // Pasted text and video links share the text wording.
        ImportKind.PastedText, ImportKind.VideoLink -> R.string.recipes_problem_not_enough_text
        ImportKind.WebPage -> R.string.recipes_problem_not_enough_page
    },
)

internal fun unavailableBody(kind: ImportKind): UiText = uiText(
    when (kind) {
        ImportKind.PhotoScan -> R.string.recipes_problem_unavailable_photo
        ImportKind.PastedText -> R.string.recipes_problem_unavailable_text
        ImportKind.VideoLink -> R.string.recipes_problem_unavailable_video
        ImportKind.WebPage -> R.string.recipes_problem_unavailable_page
    },
)

/** The body for a reading that did not finish, worded for where the text came from. */
internal fun unfinishedBody(kind: ImportKind): UiText = uiText(
    when (kind) {
        ImportKind.PhotoScan -> R.string.recipes_problem_unfinished_photo
        ImportKind.PastedText -> R.string.recipes_problem_unfinished_text
        ImportKind.VideoLink -> R.string.recipes_problem_unfinished_video
        ImportKind.WebPage -> R.string.recipes_problem_unfinished_page
    },
)
