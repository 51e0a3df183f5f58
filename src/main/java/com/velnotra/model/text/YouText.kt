package com.velnotra.model.text

import com.velnotra.model.R

/** "You", where the signed-in person stands among other people's names. */
val youAsName: UiText = uiText(R.string.person_you)

/** [youAsName] for the signed-in person, else their name as given. */
fun youOrName(isMe: Boolean, name: String): UiText = if (isMe) youAsName else rawText(name)
