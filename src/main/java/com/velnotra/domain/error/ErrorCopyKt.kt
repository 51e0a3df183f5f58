package com.velnotra.domain.error

import com.velnotra.domain.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText

/**
 * Title then body as one line, built from a raw [title] and [body].
 */
fun titleThenBody(title: UiText, body: UiText): UiText =
    R.string.error_title_then_body.uiText(title, body)

/**
 * Joins this message's own title and body through the same one-line format.
 */
fun UserMessage.titleThenBody(): UiText = titleThenBody(title, body)

/**
 * The single line an error goes out as: its body, or its title when the body is blank raw text.
 */
fun UserMessage.line(): UiText = if ((body as? UiText.Raw)?.value?.isBlank() == true) title else body
