package com.velnotra.feature.profile.ui

/** Removes the `{` and `}` name markers from a display name. */
fun String.withoutNameMarks(): String = replace("{", "").replace("}", "")
