package com.velnotra.feature.discover.live

import com.velnotra.domain.error.UserMessage
import com.velnotra.feature.discover.R
import com.velnotra.feature.discover.ui.PageStatus
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.listText
import com.velnotra.model.text.uiText

/**
 * Lifts a [UserMessage] into the in-page failed state: same message, Retry only when
 * it is retryable.
 */
fun UserMessage.failed() = PageStatus.Failed(
    title = title,
    body = body,
    retryable = retryable,
    cause = cause,
)

/** Failed page for when the server's search isn't available. */
fun searchOff(): PageStatus.Failed = PageStatus.Failed(
    title = uiText(R.string.failed_search_off_title),
    body = uiText(R.string.failed_search_off_body),
    retryable = false,
)

/** Failed page for a recipe that no longer exists. */
fun recipeUnavailable(): PageStatus.Failed = PageStatus.Failed(
    title = uiText(R.string.failed_recipe_gone_title),
    body = uiText(R.string.failed_recipe_gone_body),
    retryable = false,
)

/** Same, for a creator whose profile page is gone. */
fun creatorUnavailable(): PageStatus.Failed = PageStatus.Failed(
    title = uiText(R.string.failed_creator_gone_title),
    body = uiText(R.string.failed_creator_gone_body),
    retryable = false,
)

/** The recipe name followed by the places it was added to, as a dotted list. */
fun placedLine(name: String, places: List<UiText>): UiText =
    uiText(R.string.recipe_placed, name, listText(places, ListStyle.Dots))
