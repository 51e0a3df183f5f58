package com.velnotra.app

/** The family id to sync, but only while the app is in the foreground ([isForeground] true). */
internal fun familyIfForeground(family: String?, isForeground: Boolean): String? =
    if (isForeground) family else null
