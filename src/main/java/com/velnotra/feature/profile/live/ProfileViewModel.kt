package com.velnotra.feature.profile.live

import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.error.UserMessage
import com.velnotra.domain.error.line
import com.velnotra.feature.profile.ui.ScreenStatus
import com.velnotra.model.result.DataError
import com.velnotra.model.text.UiText

/** A failed load as a screen status carrying the error's title, body and retry flag. */
fun DataError.loadStatus(what: LoadTarget): ScreenStatus {
    // The status keeps only the message's title, body and retry flag, taken from the load-specific
    // description for this target.
    val message: UserMessage = ErrorCopy.describeLoad(this, what)
    return ScreenStatus(title = message.title, body = message.body, retryable = message.retryable)
}

/** The error as a single line of text. */
fun DataError.line(): UiText = ErrorCopy.describe(this).line()
